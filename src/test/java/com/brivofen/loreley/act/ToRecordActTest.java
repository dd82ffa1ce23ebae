/*
 * Reaches the recorder as a user would: log in, add a photo on the stub server, pick its music
 * from the add menu, then wait for the sample download. ShadowMediaPlayer is told that every
 * source lasts sampleMillis, so one test records over a long sample and stops by hand, while
 * another lets a short sample end by itself. The photo field is set by musicPicked and read back
 * to find the uploaded voice on the server.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ListView;

import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

/** A voice is recorded over the music of one's photo, listened to and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ToRecordActTest
{
    private final AppHost host = new AppHost();
    private State.Photo photo;

    @Test
    public void voiceIsRecordedOverMyMusicAndUploaded() throws Exception
    {
        // A 60 s sample cannot end during the test, so recording stops only at the second tap.
        ToRecordAct record = openRecorder(60000);
        host.click(record.findViewById(R.id.llRecordStartOrComplete));
        host.await("the sample playing", () -> record.playerService.isPlaying("ToRecordAct"));
        host.click(record.findViewById(R.id.llRecordStartOrComplete));
        Activity listen = host.follow(record);
        host.click(listen.findViewById(R.id.llListenUploadRecord));
        host.await("the upload", () -> listen.isFinishing());
        assertEquals(528006, shadowOf(listen).getResultCode());
        // The bytes are found through the voice reference now stored on the photo, so this also
        // checks that the photo record was updated.
        byte[] voice = AppHost.state().file(AppHost.state().photo(photo.pid).voice);
        assertEquals("RIFF", new String(voice, 0, 4, StandardCharsets.US_ASCII));
        assertTrue(voice.length > 44);
    }

    @Test
    public void recordingEndsWithTheSample() throws Exception
    {
        Activity listen = recordWholeSample();
        assertTrue(listen instanceof ListenRecordAct);
        assertTrue(new File(listen.getIntent().getStringExtra("recordFilePath")).length() > 44);
    }

    @Test
    public void playedTakeDrawsHigherThanSilence() throws Exception
    {
        ListenRecordAct listen = (ListenRecordAct) recordWholeSample();
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.getField(host.service(MediaPlayerSrv.class), "visualizer"));
        // Robolectric's visualizer has no capture size range; a device captures 1024 samples.
        ReflectionHelpers.setField(visualizer, "captureSize", 1024);
        // With amplitude 0 every sample is 128, a flat wave; amplitude 100 alternates 228 and 28,
        // so the drawn bar must rise.
        float silence = drawnLevel(listen, visualizer, 0);
        assertTrue(drawnLevel(listen, visualizer, 100) > silence);
    }

    @Test
    public void leavingBeforeThePlayerConnectsClosesTheRecorder()
    {
        // The activity is built by hand from the intent My music started, so the looper can be
        // stepped one task at a time instead of run to idle as host.follow would.
        ActivityController<ToRecordAct> page = Robolectric.buildActivity(ToRecordAct.class,
                shadowOf(musicPicked(3000)).getNextStartedActivity()).create().start().resume();
        ToRecordAct record = page.get();
        // DownSrv connects and asks for the player, whose connection is still on its way.
        while (record.downService == null)
        {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The player is bound but its service object has not arrived yet; the back key is pressed
        // within this window.
        assertTrue(record.playerBound && record.playerService == null);
        record.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(record.isFinishing());
        // Destroying must go through even though the player connection never arrived.
        page.pause().stop().destroy();
        assertTrue(record.isDestroyed());
    }

    /** The newest bar the waveform draws for a capture of 8-bit samples swinging amplitude around 128. */
    private float drawnLevel(ListenRecordAct listen, ShadowVisualizer visualizer, int amplitude)
    {
        visualizer.setSource(new ShadowVisualizer.VisualizerSource()
        {
            @Override
            public int getWaveForm(byte[] waveform)
            {
                for (int i = 0; i < waveform.length; i++)
                {
                    // The int-to-byte cast wraps, so 228 is stored as -28 and 28 stays 28; read as
                    // unsigned 8-bit samples, the bits stand for 228 and 28.
                    waveform[i] = (byte) (128 + (i % 2 == 0 ? amplitude : -amplitude));
                }
                return Visualizer.SUCCESS;
            }
        });
        visualizer.triggerDataCapture();
        host.idle();
        float[] levels = ReflectionHelpers.getField(listen.waveformView, "levels");
        int next = ReflectionHelpers.getField(listen.waveformView, "next");
        // levels is a ring buffer whose next write slot is next, so the newest bar sits just
        // before it; with next at 0 this wraps to the last slot, length - 1.
        return levels[(next + levels.length - 1) % levels.length];
    }

    /** Records over a 3 s sample until it ends, which opens the listen screen. */
    private Activity recordWholeSample()
    {
        ToRecordAct record = openRecorder(3000);
        host.click(record.findViewById(R.id.llRecordStartOrComplete));
        // The sample is prepared on a thread of its own; its 3 s run from when it plays.
        host.await("the sample playing", () -> record.playerService.isPlaying("ToRecordAct"));
        // Moving the looper clock on by 4 s passes the end of the 3 s sample, so its completion
        // runs and the recorder opens the listen screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.idle();
        return host.follow(record);
    }

    /** A logged-in user with one photo picks its music in My music; the recorder opens with the sample downloaded. */
    private ToRecordAct openRecorder(int sampleMillis)
    {
        ToRecordAct record = (ToRecordAct) host.follow(musicPicked(sampleMillis));
        // The tests tap start only after the download has set recordFilePath.
        host.await("the sample downloaded", () -> record.recordFilePath != null);
        return record;
    }

    /** A logged-in user with one photo taps its music in My music, which asks for the recorder. */
    private Activity musicPicked(int sampleMillis)
    {
        // Granted up front, so no permission request comes between the taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports sampleMillis as its duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(sampleMillis, 0));
        Activity main = Steps.loggedIn(host);
        photo = AppHost.state().addPhoto(Steps.user, "Sunset", "calm", false);
        host.click(main.findViewById(R.id.rlAdd));
        ListView menu = (ListView) main.findViewById(R.id.lvTabActionSheet);
        // Row 1 of the add menu's action sheet opens the user's music list.
        host.click(menu.getChildAt(1).findViewById(R.id.rlIco));
        Activity musics = host.follow(main);
        RecyclerView list = (RecyclerView) musics.findViewById(R.id.recyclerView);
        // Exactly one row means the new photo's music has loaded.
        host.await("my music", () -> list.getChildCount() == 1);
        host.click(list.getChildAt(0));
        return musics;
    }
}
