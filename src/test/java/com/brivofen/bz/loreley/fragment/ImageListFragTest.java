/*
 * One test walks the activity tab's feed through paging, refresh, playback and opening against the
 * stubserver State; the file also holds a pull helper that MineFragmentTest reuses. Twelve feed
 * entries give a first page of 10 and a second of 2, and a later pull from the top reloads the
 * first page with a new entry at its head. The test then plays the top row's voice from its
 * download file and opens the detail screen with flag 1.
 */
package com.brivofen.bz.loreley.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivofen.loreley.act.ImgDetailAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.loreley.act.MainActTest;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.State;

/** The activity tab lists the user's feed a page at a time, plays an activity's voice in its row and opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageListFragTest
{
    private final AppHost host = new AppHost();
    /**
     * Captured when the test object is built, before the test changes the zone, so restoreZone can
     * put the default back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone()
    {
        // TimeZone.setDefault affects the whole JVM. Without this restore, later tests in the same
        // run would format times in the zone set here.
        TimeZone.setDefault(zone);
    }

    @Test
    public void feedPagesBothWaysPlaysAndOpens() throws Exception
    {
        // AppUtils formats times with SimpleDateFormat, which uses this default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // half an hour off whole hours
        State state = AppHost.state();
        State.User me = state.user(MainActTest.login().uid);
        State.User poster = state.addUser("poster" + System.nanoTime(), "secret1");
        state.setProfile(poster, "Poster" + poster.uid, "Porto", 0);
        List<State.Photo> photos = new ArrayList<State.Photo>();
        for (int i = 0; i < 12; i++)
        {
            // Inserting at 0 keeps the list newest first: after the loop, photos.get(0) is Feed 11
            // and photos.get(11) is Feed 0, the order the fragment's images are checked against.
            photos.add(0, state.addPhoto(poster, "Feed " + i, "calm", true));
            state.addFeed(me, photos.get(0));
        }

        MainAct main = MainActTest.openMain(host);
        host.click(main.findViewById(R.id.rbActivity));
        ImageListFrag feed = (ImageListFrag) MainActTest.shown(main);
        host.await("the first page", () -> feed.images.size() == 10);
        assertEquals(photos.get(0).pid, feed.images.get(0).getPid());

        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.listview);
        list.scrollToPosition(9);
        // Scrolling to the last loaded row, then letting the looper run 100 ms for layout, puts
        // the list at its bottom before the upward drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(feed.getView().findViewById(R.id.swipe_layout), false);
        // 12 is 10 plus the remaining 2, so the second page was appended rather than replacing the
        // first.
        host.await("the next page", () -> feed.images.size() == 12);
        assertEquals(photos.get(11).pid, feed.images.get(11).getPid());

        State.Photo newest = state.addPhoto(poster, "Feed new", "calm", true);
        state.addFeed(me, newest);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(feed.getView().findViewById(R.id.swipe_layout), true);
        // The size is back to 10 with the new entry first, so the refresh from the top reloaded
        // page one instead of adding a thirteenth item.
        host.await("the list from the top", () -> feed.images.size() == 10 && newest.pid.equals(feed.images.get(0).getPid()));

        File file = AppUtils.getDownloadFile(main, state.fileUrl(newest.voice));
        // 3000 ms here, so the row's duration reads 00:03 while its current time is still 00:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View row = list.getLayoutManager().findViewByPosition(0);
        host.click(row.findViewById(R.id.ivStartOrPause));
        // The row at position 0 is fetched again for each check rather than reused, because the
        // adapter may bind that position to a different view while it plays.
        host.await("the row playing", () -> "00:03".equals(((TextView) list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tvDurationTime)).getText().toString()));
        assertEquals("00:00", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvCurrentTime))
                .getText().toString());
        assertArrayEquals(state.file(newest.voice), Files.readAllBytes(file.toPath()));

        host.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ivPhoto));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ImgDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.pid, ((ImageData) detail.getParcelableExtra("photo")).getPid());
        // The feed passes flag 1, where MineFragmentTest expects 2 from the mine list.
        assertEquals(1, detail.getIntExtra("flag", -1));
    }

    /** A finger dragged down from the top (fromTop) or up from the bottom of a pull-to-refresh layout. */
    static void pull(View layout, boolean fromTop)
    {
        // All events share this down time; the moves follow at 10 ms steps and the up comes at 120
        // ms.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y0 = layout.getHeight() / 2f;
        // Ten moves of 40 px drag 400 px in all, downward from the top and upward otherwise. With
        // a layout 800 px high, the finger goes from y 400 to 800, or to 0.
        float step = (fromTop ? 400 : -400) / 10f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++)
        {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + i * step, 0));
        }
        // The up lands where the last move ended, so the release adds no further movement.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y0 + 10 * step, 0));
    }
}
