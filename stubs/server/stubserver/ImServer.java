/*
 * Stand-in for the app's IM server (wss://im-server.example:<port>/im), JDK only: an RFC 6455 server
 * over TLS with the key of StubServer, speaking the chat protocol of the app's ImSrv.
 * Listens on StubServer.HOST, on a port of its own, and hands its address to the State for
 * /system/getimaddress.
 * - Connect: GET /im?token=<access token>; the user is looked up by token in the shared State.
 *   The server then sends {"msg_type":"welcome","last_send_msg_id","last_receive_msg_id"}.
 * - Each user has an outbox (ids the client assigns: its sent counter + 1) and an inbox (ids this
 *   server assigns, one sequence per receiver). A chat from A to B goes to both; B gets it at once
 *   when connected (A's ack then says DELIVERED, else RECEIVED); REFUSED when B blocked A or B is
 *   unknown, and nothing is kept.
 * - sync "inbox|outbox,<after>,<upTo>" answers {"sync_task","chat_data":[...]} with the ids in
 *   (after, upTo]; delete "inbox|outbox,<id>" removes one; report "<peerUid>" marks the inbox
 *   messages from that peer read.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

public final class ImServer {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** One stored message, as one user's box holds it. */
    public static final class Msg {
        public final int id;
        public final String content, from, to, time;
        public volatile String readStatus;

        Msg(int id, String content, String from, String to, String time, String readStatus) {
            this.id = id;
            this.content = content;
            this.from = from;
            this.to = to;
            this.time = time;
            this.readStatus = readStatus;
        }

        Map<String, Object> json() {
            return Reply.obj("msg_id", String.valueOf(id), "msg_content", content, "msg_from", from,
                    "msg_to", to, "msg_time", time, "read_status", readStatus, "msg_type", "chat");
        }
    }

    /** One user's messages and counters (guarded by the server). */
    private static final class Box {
        final List<Msg> inbox = new ArrayList<Msg>();
        final List<Msg> outbox = new ArrayList<Msg>();
        int lastSend, lastReceive;
    }

    private final State state;
    private final ServerSocket server;
    private final Map<String, Box> boxes = new HashMap<String, Box>();
    private final Map<String, Connection> online = new HashMap<String, Connection>();

    public ImServer(State state) throws Exception {
        this.state = state;
        char[] pw = StubServer.KEYSTORE_PASSWORD.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(StubServer.KEYSTORE)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        SSLServerSocketFactory factory = ctx.getServerSocketFactory();
        server = factory.createServerSocket(0, 16, InetAddress.getByName(StubServer.HOST));
        state.imAddress = address();
        Thread t = new Thread(this::accept, "ImServer");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The address the app is given by /system/getimaddress. */
    public String address() {
        return "wss://im-server.example:" + port() + "/im";
    }

    private Box box(String uid) {
        Box b = boxes.get(uid);
        if (b == null) {
            b = new Box();
            boxes.put(uid, b);
        }
        return b;
    }

    /** A copy of the user's inbox (messages received, with their read status). */
    public synchronized List<Msg> inbox(String uid) {
        return new ArrayList<Msg>(box(uid).inbox);
    }

    /** A copy of the user's outbox (messages sent). */
    public synchronized List<Msg> outbox(String uid) {
        return new ArrayList<Msg>(box(uid).outbox);
    }

    public synchronized boolean isOnline(String uid) {
        return online.containsKey(uid);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> new Connection(s).run(), "ImServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    // The protocol.

    private void onText(Connection c, String text) {
        Map<String, String> m = parse(text);
        String type = m.get("msg_type");
        if ("chat".equals(type)) {
            chat(c.uid, m.get("msg_to"), Integer.parseInt(m.get("msg_id")), m.get("msg_content"), c);
        } else if ("sync".equals(type)) {
            String[] p = m.get("msg_content").split(",");
            int after = Integer.parseInt(p[1]), upTo = Integer.parseInt(p[2]);
            List<Object> data = new ArrayList<Object>();
            synchronized (this) {
                for (Msg x : "inbox".equals(p[0]) ? box(c.uid).inbox : box(c.uid).outbox) {
                    if (x.id > after && x.id <= upTo) {
                        data.add(x.json());
                    }
                }
            }
            c.sendText(Reply.json(Reply.obj("sync_task", m.get("msg_content"), "chat_data", data)));
        } else if ("delete".equals(type)) {
            String[] p = m.get("msg_content").split(",");
            synchronized (this) {
                for (Iterator<Msg> i = ("inbox".equals(p[0]) ? box(c.uid).inbox : box(c.uid).outbox).iterator(); i.hasNext(); ) {
                    if (i.next().id == Integer.parseInt(p[1])) {
                        i.remove();
                    }
                }
            }
        } else if ("report".equals(type)) {
            synchronized (this) {
                for (Msg x : box(c.uid).inbox) {
                    if (x.from.equals(m.get("msg_content"))) {
                        x.readStatus = "1";
                    }
                }
            }
        }
    }

    /** True when the receiver blocked the sender (/profile/blocklist). */
    private boolean blocked(String receiver, String sender) {
        State.User u = state.user(receiver);
        synchronized (state) {
            return u.blocked.contains(sender);
        }
    }

    private void chat(String from, String to, int id, String content, Connection sender) {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        String status;
        Connection receiver;
        Msg in = null;
        synchronized (this) {
            if (state.user(to) == null || blocked(to, from)) {
                status = "REFUSED";
                receiver = null;
            } else {
                Box a = box(from), b = box(to);
                a.lastSend = Math.max(a.lastSend, id);
                a.outbox.add(new Msg(id, content, from, to, time, "1"));
                in = new Msg(++b.lastReceive, content, from, to, time, "0");
                b.inbox.add(in);
                receiver = online.get(to);
                status = receiver != null ? "DELIVERED" : "RECEIVED";
            }
        }
        if (receiver != null) {
            Map<String, Object> j = in.json();
            j.remove("msg_to");
            receiver.sendText(Reply.json(j));
        }
        sender.sendText(Reply.json(Reply.obj("msg_type", "status_report", "msg_id", String.valueOf(id),
                "msg_time", time, "msg_content", status)));
    }

    /** One client: handshake, then frames until close. */
    private final class Connection {
        final Socket socket;
        OutputStream out;
        String uid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                if (!handshake(in)) {
                    return;
                }
                Connection old;
                String welcome;
                synchronized (ImServer.this) {
                    old = online.put(uid, this);
                    welcome = Reply.json(Reply.obj("msg_type", "welcome", "last_send_msg_id", String.valueOf(box(uid).lastSend),
                            "last_receive_msg_id", String.valueOf(box(uid).lastReceive)));
                }
                if (old != null) {
                    old.close();
                }
                sendText(welcome);
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int b0 = readByte(in), b1 = readByte(in);
                    long len = b1 & 0x7f;
                    if (len == 126) {
                        len = (readByte(in) << 8) | readByte(in);
                    } else if (len == 127) {
                        len = 0;
                        for (int i = 0; i < 8; i++) {
                            len = (len << 8) | readByte(in);
                        }
                    }
                    byte[] mask = new byte[4];
                    // A client frame without the mask bit is read as it is here, whereas RFC 6455
                    // requires a server to close the connection when a client frame is not masked.
                    if ((b1 & 0x80) != 0) {
                        readFully(in, mask);
                    }
                    byte[] payload = new byte[(int) len];
                    readFully(in, payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    int opcode = b0 & 0x0f;
                    if (opcode == 8) {
                        sendFrame(8, payload);
                        return;
                    } else if (opcode == 9) {
                        sendFrame(10, payload);
                    } else if (opcode == 1 || opcode == 0) {
                        message.write(payload);
                        if ((b0 & 0x80) != 0) {
                            // Invalid UTF-8 is decoded with replacement characters here, whereas
                            // RFC 6455 requires the endpoint to fail the connection when a text
                            // message is not valid UTF-8.
                            onText(this, new String(message.toByteArray(), StandardCharsets.UTF_8));
                            message.reset();
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the client went away, or sent what this server cannot read
            } finally {
                synchronized (ImServer.this) {
                    if (uid != null && online.get(uid) == this) {
                        online.remove(uid);
                    }
                }
                close();
            }
        }

        private boolean handshake(InputStream in) throws IOException {
            String request = readLine(in);
            String key = null;
            String line;
            // Only the path, the Sec-WebSocket-Key header and the token are checked here, whereas
            // RFC 6455 also has a server check the Upgrade, Connection and Sec-WebSocket-Version
            // headers before it accepts the handshake.
            while ((line = readLine(in)).length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            String[] parts = request.split(" ");
            String target = parts.length > 1 ? parts[1] : "";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String token = null;
            for (String kv : (q < 0 ? "" : target.substring(q + 1)).split("&")) {
                if (kv.startsWith("token=")) {
                    token = URLDecoder.decode(kv.substring(6), "UTF-8");
                }
            }
            State.User u = state.userByToken(token);
            if (!"/im".equals(path) || key == null || u == null) {
                out.write(("HTTP/1.1 " + (u == null ? "401 Unauthorized" : "400 Bad Request")
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return false;
            }
            uid = u.uid;
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return true;
        }

        boolean sendText(String text) {
            try {
                sendFrame(1, text.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** One unmasked frame with FIN set. */
        synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length & 0xff);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) {
                    f.write(i > 3 ? 0 : (payload.length >>> (8 * i)) & 0xff);
                }
            }
            f.write(payload);
            out.write(f.toByteArray());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        for (int off = 0, n; off < buf.length; off += n) {
            if ((n = in.read(buf, off, buf.length - off)) < 0) {
                throw new EOFException();
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = readByte(in)) != '\n'; ) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Reads a flat JSON object (string, number, boolean or null values) into strings. */
    static Map<String, String> parse(String json) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        int[] at = {json.indexOf('{') + 1};
        while (true) {
            skip(json, at);
            if (json.charAt(at[0]) == '}') {
                return m;
            }
            String key = string(json, at);
            skip(json, at);
            at[0]++; // ':'
            skip(json, at);
            String value;
            if (json.charAt(at[0]) == '"') {
                value = string(json, at);
            } else {
                int start = at[0];
                while (",} \t\r\n".indexOf(json.charAt(at[0])) < 0) {
                    at[0]++;
                }
                value = json.substring(start, at[0]);
                value = "null".equals(value) ? null : value;
            }
            m.put(key, value);
            skip(json, at);
            if (json.charAt(at[0]) == ',') {
                at[0]++;
            }
        }
    }

    private static void skip(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static String string(String s, int[] at) {
        StringBuilder sb = new StringBuilder();
        at[0]++; // opening quote
        for (char c; (c = s.charAt(at[0]++)) != '"'; ) {
            if (c == '\\') {
                c = s.charAt(at[0]++);
                switch (c) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                    default: sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
