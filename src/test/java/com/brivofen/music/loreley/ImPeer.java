/*
 * Opens a TLS socket to the IM server and performs the websocket upgrade by hand, with the user's
 * token in the query. A daemon thread then parses each incoming text frame into a JSON object on a
 * queue. next takes from that queue, and chat frames a message and waits for the server's report.
 * The constructor reads the welcome message to learn the last message id the server has for this
 * user, so chat ids continue from there.
 */
package com.brivofen.music.loreley;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.ImServer;
import stubserver.Reply;
import stubserver.State;
import stubserver.StubServer;

/** A second chat user for tests: a plain websocket client on the IM server, logged in by token. */
public final class ImPeer implements AutoCloseable
{
    public final State.User user;
    private final SSLSocket socket;
    private final OutputStream out;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * The last message id used; chat sends ++sent, so a welcome of "7" makes the first chat id 8.
     */
    private int sent;

    public ImPeer(ImServer im, State.User user) throws IOException
    {
        this.user = user;
        socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(StubServer.HOST, im.port());
        out = socket.getOutputStream();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        out.write(("GET /im?token=" + URLEncoder.encode(user.accessToken, "UTF-8") + " HTTP/1.1\r\nHost: im-server.example\r\n"
                + "Upgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Version: 13\r\nSec-WebSocket-Key: "
                + Base64.getEncoder().encodeToString(new byte[16]) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        String status = in.readLine();
        // Any status other than 101 means the upgrade failed; the status line becomes the
        // exception message.
        if (!status.contains(" 101 "))
        {
            throw new IOException(status);
        }
        // Skips the response headers up to the blank line that ends them.
        while (!in.readLine().isEmpty())
        {
        }
        Thread reader = new Thread(() -> {
            try
            {
                while (true)
                {
                    // The first byte holds FIN and the opcode and is ignored; server frames are
                    // not masked, so the second byte is the length itself, and 126 means a 16-bit
                    // length follows.
                    in.readUnsignedByte();
                    int len = in.readUnsignedByte();
                    len = len == 126 ? in.readUnsignedShort() : len;
                    byte[] payload = new byte[len];
                    in.readFully(payload);
                    received.add(new JSONObject(new String(payload, StandardCharsets.UTF_8)));
                }
            }
            catch (IOException | JSONException e)
            {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        sent = Integer.parseInt(next("welcome").optString("last_send_msg_id"));
    }

    /** Sends a chat to uid the way the app does (next own id) and returns the server's status report. */
    public JSONObject chat(String toUid, String text)
    {
        send(Reply.json(Reply.obj("msg_id", ++sent, "msg_content", text, "msg_from", user.uid, "msg_to", toUid,
                "msg_time", String.valueOf(System.currentTimeMillis() / 1000), "read_status", "1", "msg_type", "chat")));
        return next("status_report");
    }

    /** The next message of the given msg_type the server sent, skipping others; fails after 20 s. */
    public JSONObject next(String type)
    {
        try
        {
            long end = System.currentTimeMillis() + 20000;
            // Each poll waits only for the time left, so 20 s covers the whole call; messages of
            // other types are taken off the queue and lost to later calls.
            for (JSONObject o; (o = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
            {
                if (type.equals(o.optString("msg_type")))
                {
                    return o;
                }
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        throw new AssertionError("no " + type + " for " + user.uid);
    }

    /**
     * Synchronized so that frames sent from two threads never interleave on the socket.
     */
    private synchronized void send(String message)
    {
        try
        {
            byte[] payload = message.getBytes(StandardCharsets.UTF_8);
            byte[] mask = new byte[4];
            new SecureRandom().nextBytes(mask);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // 0x81 is FIN plus the text opcode; client frames must be masked, so the length byte
            // also carries 0x80.
            frame.write(0x81);
            if (payload.length < 126)
            {
                frame.write(0x80 | payload.length);
            }
            else
            {
                // Lengths of 126 and up use the 16-bit form: a 200-byte payload goes out as 0xFE,
                // 0x00, 0xC8.
                frame.write(0x80 | 126);
                frame.write(payload.length >> 8);
                frame.write(payload.length & 0xff);
            }
            frame.write(mask);
            for (int i = 0; i < payload.length; i++)
            {
                // Each payload byte is XORed with the mask byte at its position mod 4.
                frame.write(payload[i] ^ mask[i % 4]);
            }
            out.write(frame.toByteArray());
            out.flush();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException
    {
        socket.close();
    }
}
