/*
 * Runs DownSrv downloads against the stub file server and against a raw loopback socket. Outcome
 * records the callbacks, download starts one and waits for a path or an error, and voice makes
 * repeatable byte content. The resume test prepares a partial file and a saved PlaybackProgress
 * the way a stopped download leaves them. It then checks that a failed try keeps them and a later
 * try completes from byte 7000. The socket test holds the first connection unanswered so that a
 * second start arrives while the first is still connecting.
 */
package com.brivofen.bz.loreley.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.brivofen.loreley.data.PlaybackProgress;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.music.loreley.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DownSrv fetches a voice over HTTP and resumes a stopped download with a Range request. */
@RunWith(RobolectricTestRunner.class)
public class DownSrvTest
{
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();

    /** What DownSrv reported last: the file path on finish, or the error. */
    static final class Outcome implements DownSrv.DownloadCallback
    {
        /**
         * Volatile because DownSrv calls back on another thread while the test thread polls these
         * fields.
         */
        volatile String path;
        volatile Exception error;
        /**
         * -1 means no progress has been reported yet, so only the first reported value is kept.
         */
        volatile int firstProgress = -1;
        volatile boolean already;

        public void onError(Exception ex, String url, String ownerId)
        {
            error = ex;
        }

        public void onProgress(int progress, int max, String url, String ownerId)
        {
            if (firstProgress < 0)
            {
                firstProgress = progress;
            }
        }

        public void onStart(String url, String ownerId)
        {
        }

        public void onAlreadyDownloading(String url, String ownerId)
        {
            already = true;
        }

        public void onFinish(String path, String ownerId)
        {
            this.path = path;
        }
    }

    @Test
    public void stoppedDownloadResumesWhereItStopped() throws Exception
    {
        byte[] voice = voice(20000);
        // A unique name gives each run its own download file and saved record.
        String name = "voice_" + System.nanoTime() + ".wav";
        String url = AppHost.state().fileUrl(name);
        // A download stopped after 7000 bytes leaves this file and this record behind.
        try (FileOutputStream out = new FileOutputStream(AppUtils.getDownloadFile(app, url)))
        {
            // Only the first 7000 of 20000 bytes, as a stopped download leaves them.
            out.write(voice, 0, 7000);
        }
        PlaybackProgress stopped = new PlaybackProgress();
        stopped.setUrl(url);
        stopped.setPosition(7000);
        stopped.setLength(voice.length);
        AppUtils.saveDownloadInfo(url, app, stopped);
        // A try while the server cannot answer keeps the place reached.
        Outcome failed = new Outcome();
        host.service(DownSrv.class).startDownload(url, "test", failed);
        // The file is not on the server yet, so this try must fail without losing the 7000 bytes
        // already reached.
        host.await("the missing file's error", () -> failed.error != null);

        AppHost.state().putFile(name, voice);
        Outcome outcome = download(url);
        assertArrayEquals(voice, Files.readAllBytes(new File(outcome.path).toPath()));
        // A first report above 7000 shows the download went on from the saved place and did not
        // start again at 0.
        assertEquals(true, outcome.firstProgress > 7000);
    }

    @Test
    public void secondStartOfAVoiceStillConnectingLeavesItToTheFirst() throws Exception
    {
        byte[] voice = voice(9000);
        // Port 0 takes a free port, and the loopback address keeps the server local. The test
        // writes the HTTP answer by hand, so it decides when the first download stops connecting.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
        {
            // accept gives up after 20 seconds instead of hanging the test.
            server.setSoTimeout(20000);
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/voice.wav";
            host.service(DownSrv.class).startDownload(url, "test", new Outcome());
            try (Socket first = server.accept())
            {
                Outcome second = new Outcome();
                host.service(DownSrv.class).startDownload(url, "test", second);
                // The second start must report that the URL is already downloading instead of
                // opening its own connection.
                host.await("the second start's answer", () -> second.already);

                OutputStream out = first.getOutputStream();
                // A minimal HTTP/1.1 answer. Content-Length tells the client how many bytes to
                // expect, and Connection: close ends the exchange.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + voice.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(voice);
                out.flush();
                // Only the first download ran, yet its finish must reach the second caller's
                // callback.
                host.await("the first download", () -> second.path != null || second.error != null);
                assertEquals(null, second.error);
                assertArrayEquals(voice, Files.readAllBytes(new File(second.path).toPath()));
            }
        }
    }

    @Test
    public void downloadThatFailedBeforeAnyByteStartsOver() throws Exception
    {
        byte[] voice = voice(12000);
        String name = "voice_" + System.nanoTime() + ".wav";
        String url = AppHost.state().fileUrl(name);
        Outcome failed = new Outcome();
        host.service(DownSrv.class).startDownload(url, "test", failed);
        host.await("the missing file's error", () -> failed.error != null);

        AppHost.state().putFile(name, voice);
        Outcome outcome = download(url);
        assertArrayEquals(voice, Files.readAllBytes(new File(outcome.path).toPath()));
    }

    private Outcome download(String url)
    {
        Outcome outcome = new Outcome();
        host.service(DownSrv.class).startDownload(url, "test", outcome);
        host.await("the download", () -> outcome.path != null || outcome.error != null);
        assertEquals(null, outcome.error);
        assertNotNull(outcome.path);
        return outcome;
    }

    private static byte[] voice(int length)
    {
        byte[] b = new byte[length];
        // Seeding with the length gives the same bytes for the same size on every run.
        new Random(length).nextBytes(b);
        return b;
    }
}
