/*
 * Three tests drive the mine tab against the stubserver State. The first checks the profile
 * header, paging 12 photos as 10 plus 2, playing the top row's composed voice, the overwrite popup
 * that starts recording for a result, and the detail, sign and settings launches. The second plays
 * a row, scrolls it out and back so its view holder is reused, and checks that the row keeps its
 * state and can be paused. The third points a photo at a voice name added only in the test and
 * expects the row to return to play.
 */
package com.brivofen.bz.loreley.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivofen.loreley.act.ImgDetailAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.loreley.act.MainActTest;
import com.brivofen.loreley.act.SettingAct;
import com.brivofen.loreley.act.SignAct;
import com.brivofen.loreley.act.ToRecordAct;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.data.MyMusicData;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.State;

/** The mine tab shows the profile and the user's photos a page at a time; plays, records over and opens one. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest
{
    private final AppHost host = new AppHost();
    /**
     * Saved and restored as in ImageListFragTest, because setDefault changes the zone for the
     * whole JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone()
    {
        TimeZone.setDefault(zone);
    }

    @Test
    public void mineShowsProfileAndPhotosPlaysRecordsAndOpens() throws Exception
    {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // half an hour off whole hours
        State state = AppHost.state();
        State.User me = state.user(MainActTest.login().uid);
        state.setProfile(me, "Me" + me.uid, "Berlin", 1);
        List<State.Photo> photos = new ArrayList<State.Photo>();
        for (int i = 0; i < 12; i++)
        {
            // Inserting at 0 keeps photos newest first, matching the order of imageList that is
            // asserted below.
            photos.add(0, state.addPhoto(me, "Mine " + i, "calm", true));
        }

        MainAct main = MainActTest.openMain(host);
        host.click(main.findViewById(R.id.rbMine));
        MineFragment mine = (MineFragment) MainActTest.shown(main);
        // imageList fills off the UI thread; the header, page token and rows follow in the handler's 102.
        host.await("the first page", () -> mine.imageList.size() == 10
                && "12".equals(((TextView) mine.getView().findViewById(R.id.tvPhoto)).getText().toString()));
        // tvPhoto shows all 12 photos while the list holds only the first 10, so the header count
        // does not follow the list size.
        assertEquals("Me" + me.uid, ((TextView) mine.getView().findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("Berlin", ((TextView) mine.getView().findViewById(R.id.tvCity)).getText().toString());

        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.listview);
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reuses ImageListFragTest.pull: an upward drag at the bottom brings in the remaining 2.
        ImageListFragTest.pull(mine.getView().findViewById(R.id.swipe_layout), false);
        host.await("the next page", () -> mine.imageList.size() == 12);
        assertEquals(photos.get(11).pid, mine.imageList.get(11).getPid());
        // Back to the top so position 0 has a laid-out view for the clicks below.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The mine rows play composedVoice, where the feed plays voice. The local path is again
        // keyOf of its url, inside the download folder.
        File file = AppUtils.getDownloadFile(main, state.fileUrl(photos.get(0).composedVoice));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        host.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.llStartOrPause));
        host.await("the row playing", () -> "00:02".equals(((TextView) list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tvDurationTime)).getText().toString()));
        assertArrayEquals(state.file(photos.get(0).composedVoice), Files.readAllBytes(file.toPath()));

        host.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.llComposedVoice));
        PopupWindow overwrite = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The left button of the two-button popup leads to the recording launch checked next,
        // started for a result with request code 500.
        host.click(overwrite.getContentView().findViewById(R.id.tvTowBtnWindowLeft));
        ShadowActivity.IntentForResult record = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ToRecordAct.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(500, record.requestCode);
        // The music passed to ToRecordAct carries the photo's pid as its id and the url of the
        // photo's music file.
        MyMusicData music = record.intent.getParcelableExtra("myMusicData");
        assertEquals(photos.get(0).pid, music.getId());
        assertEquals(state.fileUrl(photos.get(0).music), music.getMusicUrl());

        // On this list, clicking ivHead opens the detail, not ivPhoto as in the feed, and the flag
        // is 2 instead of 1.
        host.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ivHead));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ImgDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(photos.get(0).pid, ((ImageData) detail.getParcelableExtra("photo")).getPid());
        assertEquals(2, detail.getIntExtra("flag", -1));

        host.click(mine.getView().findViewById(R.id.tvSign));
        assertEquals(SignAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        host.click(mine.getView().findViewById(R.id.llTitleRight));
        assertEquals(SettingAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playingRowScrolledAwayAndBackKeepsItsPauseButtonAndTimes() throws Exception
    {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // half an hour off whole hours
        State state = AppHost.state();
        State.User me = state.user(MainActTest.login().uid);
        // Eight photos created with false and one with true make 9 rows. The Voiced photo is added
        // last and is clicked at position 0.
        for (int i = 0; i < 8; i++)
        {
            state.addPhoto(me, "Silent " + i, "calm", false);
        }
        State.Photo voiced = state.addPhoto(me, "Voiced", "calm", true);

        MainAct main = MainActTest.openMain(host);
        host.click(main.findViewById(R.id.rbMine));
        MineFragment mine = (MineFragment) MainActTest.shown(main);
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.listview);
        // Waits for both the adapter count and a laid-out first row before clicking, since either
        // can lag behind the other.
        host.await("the photos", () -> list.getAdapter().getItemCount() == 9 && list.getLayoutManager().findViewByPosition(0) != null);
        File file = AppUtils.getDownloadFile(main, state.fileUrl(voiced.composedVoice));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        host.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.llStartOrPause));
        host.await("the row playing", () -> "00:02".equals(((TextView) list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tvDurationTime)).getText().toString()));

        // Down through the silent rows and back: the playing row comes back in a holder a silent row used.
        for (int position : new int[] {4, 8, 6, 0})
        {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View row = list.getLayoutManager().findViewByPosition(0);
        // After the reuse, the row must still be enabled and show the 00:02 duration. Clicking it
        // must then bring back the play label and leave the player not playing.
        assertTrue(row.findViewById(R.id.llStartOrPause).isEnabled());
        assertEquals("00:02", ((TextView) row.findViewById(R.id.tvDurationTime)).getText().toString());
        host.click(row.findViewById(R.id.llStartOrPause));
        assertEquals(main.getString(R.string.play), ((TextView) row.findViewById(R.id.tvStartOrPause)).getText().toString());
        assertTrue(!main.mediaPlayerSrv.isPlaying(null));
    }

    @Test
    public void rowWhoseVoiceCannotBeDownloadedGoesBackToPlay()
    {
        State state = AppHost.state();
        State.User me = state.user(MainActTest.login().uid);
        State.Photo photo = state.addPhoto(me, "Gone", "calm", true);
        // Gives the photo a composedVoice name set only here, not one that addPhoto produced, so
        // the row's play has no stored file behind it.
        photo.composedVoice = "gone_" + photo.pid + ".wav";

        MainAct main = MainActTest.openMain(host);
        host.click(main.findViewById(R.id.rbMine));
        MineFragment mine = (MineFragment) MainActTest.shown(main);
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.listview);
        host.await("the photo", () -> list.getLayoutManager().findViewByPosition(0) != null);
        host.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.llStartOrPause));
        // The label is read from the activity's resources, so the comparison holds whatever
        // language the strings are in.
        String play = main.getString(R.string.play);
        // Both must hold: the row shows the play label again, and mineState.selectedIndex has gone
        // below 0.
        host.await("the row back to play", () -> play.equals(((TextView) list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tvStartOrPause)).getText().toString()) && mine.mineState.selectedIndex < 0);
    }
}
