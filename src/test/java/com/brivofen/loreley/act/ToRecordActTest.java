package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.State;

/** J16: a voice is recorded over the music of one's photo, listened to and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ToRecordActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void voiceIsRecordedOverMyMusicAndUploaded() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = Steps.loggedIn(host);
        State.Photo photo = AppHost.state().addPhoto(Steps.user, "Sunset", "calm", false);
        host.click(main.findViewById(R.id.rlAdd));
        ListView menu = (ListView) main.findViewById(R.id.lvTabActionSheet);
        host.click(menu.getChildAt(1).findViewById(R.id.rlIco));
        Activity musics = host.follow(main);
        RecyclerView list = (RecyclerView) musics.findViewById(R.id.recyclerView);
        host.await("my music", () -> list.getChildCount() == 1);
        host.click(list.getChildAt(0));
        ToRecordAct record = (ToRecordAct) host.follow(musics);
        host.await("the sample downloaded", () -> record.recordFilePath != null);
        host.click(record.findViewById(R.id.llRecordStartOrComplete));
        Thread.sleep(500);
        assertTrue(record.playerService.isPlaying("ToRecordAct"));
        host.click(record.findViewById(R.id.llRecordStartOrComplete));
        Activity listen = host.follow(record);
        host.click(listen.findViewById(R.id.llListenUploadRecord));
        host.await("the upload", () -> listen.isFinishing());
        assertEquals(528006, shadowOf(listen).getResultCode());
        byte[] voice = AppHost.state().file(AppHost.state().photo(photo.pid).voice);
        assertEquals("RIFF", new String(voice, 0, 4, StandardCharsets.US_ASCII));
        assertTrue(voice.length > 44);
    }

    @Test
    public void recordingEndsWithTheSample() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity main = Steps.loggedIn(host);
        AppHost.state().addPhoto(Steps.user, "Sunset", "calm", false);
        host.click(main.findViewById(R.id.rlAdd));
        ListView menu = (ListView) main.findViewById(R.id.lvTabActionSheet);
        host.click(menu.getChildAt(1).findViewById(R.id.rlIco));
        Activity musics = host.follow(main);
        RecyclerView list = (RecyclerView) musics.findViewById(R.id.recyclerView);
        host.await("my music", () -> list.getChildCount() == 1);
        host.click(list.getChildAt(0));
        ToRecordAct record = (ToRecordAct) host.follow(musics);
        host.await("the sample downloaded", () -> record.recordFilePath != null);
        host.click(record.findViewById(R.id.llRecordStartOrComplete));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.idle();
        Activity listen = host.follow(record);
        assertTrue(listen instanceof ListenRecordAct);
        assertTrue(new File(listen.getIntent().getStringExtra("recordFilePath")).length() > 44);
    }
}
