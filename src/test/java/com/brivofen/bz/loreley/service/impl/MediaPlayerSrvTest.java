/*
 * Plays two files through MediaPlayerSrv under Robolectric's ShadowMediaPlayer, with durations
 * registered per data source. A receiver registered for the service's action records each state it
 * receives as "event owner". The test checks that starting a second owner stops the first before
 * loading, and that the second plays to its end. The first file lasts 4000 ms and the second 1000
 * ms, and the main looper is advanced by 2 seconds. As a result, only the second file can reach
 * completion.
 */
package com.brivofen.bz.loreley.service.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.brivofen.loreley.data.PlayerState;
import com.brivofen.music.loreley.AppHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** MediaPlayerSrv broadcasts each playback state to the owner that asked to play. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerSrvTest
{
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver on the main thread and read by the waits and the final assertion.
     */
    private final List<String> events = new ArrayList<String>();

    @Test
    public void playbackStatesReachTheirOwnerAndAnOwnerChangeStopsTheOld()
    {
        app.registerReceiver(new MediaPlayerReceiver()
        {
            public void onLoading(PlayerState s)
            {
                // getVideoUrl carries the owner tag passed to play, as the expected "loading
                // HomeFrag" entries show.
                events.add("loading " + s.getVideoUrl());
            }

            public void onPlaying(PlayerState s)
            {
                events.add("playing " + s.getVideoUrl());
            }

            public void onStarted(PlayerState s)
            {
                // The end of playback arrives through onStarted, and this test records it as
                // "complete".
                events.add("complete " + s.getVideoUrl());
            }

            public void onStopped(PlayerState s)
            {
                events.add("stopped " + s.getVideoUrl());
            }
        }, new IntentFilter("com.brivofen.bz.loreley.isrv.iml.MediaPlayerReceiver.ACTION"));
        String home = app.getCacheDir() + "/home.wav";
        String mine = app.getCacheDir() + "/mine.wav";
        // MediaInfo gives a duration of 4000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mine), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayerSrv player = host.service(MediaPlayerSrv.class);

        player.play(home, "HomeFrag");
        host.await("home playing", () -> events.contains("playing HomeFrag"));
        player.play(mine, "MineFrag");
        host.await("mine playing", () -> events.contains("playing MineFrag"));
        // Two seconds passes mine's 1000 ms duration, so its completion is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.await("mine complete", () -> events.contains("complete MineFrag"));

        // The exact order matters: HomeFrag is stopped before MineFrag loads, and HomeFrag never
        // completes.
        assertEquals(Arrays.asList("loading HomeFrag", "playing HomeFrag", "stopped HomeFrag", "loading MineFrag",
                "playing MineFrag", "complete MineFrag"), events);
    }
}
