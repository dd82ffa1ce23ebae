/*
 * One Robolectric test drives the home tab against the stubserver State. It adds a poster with a
 * profile and a photo, then opens the main activity. It checks the carousel nickname, the voice
 * download and playback, the reset at the end of playback, and the launches of the detail and
 * exchange screens.
 */
package com.brivofen.bz.loreley.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brivofen.loreley.act.ExchangeAct;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.State;

/** The home tab shows others' photos, plays a photo's voice, opens its detail and the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest
{
    private final AppHost host = new AppHost();

    @Test
    public void homeShowsPhotosAndPlaysTheVoice() throws Exception
    {
        MainActTest.login();
        State state = AppHost.state();
        // System.nanoTime in the login name keeps this poster distinct from any user already in
        // the state.
        State.User poster = state.addUser("poster" + System.nanoTime(), "secret1");
        state.setProfile(poster, "Poster" + poster.uid, "Lisbon", 1);
        State.Photo photo = state.addPhoto(poster, "Sunset " + poster.uid, "calm,sea", true);

        MainAct main = MainActTest.openMain(host);
        HomeFragment home = (HomeFragment) MainActTest.shown(main);
        TextView nickname = (TextView) home.getView().findViewById(R.id.tvNickName);
        host.await("the carousel", () -> ("Poster" + poster.uid).equals(nickname.getText().toString()));

        String voiceUrl = state.fileUrl(photo.voice);
        // The expected local path comes from AppUtils.getDownloadFile, the same keyOf(url) naming
        // the app downloads to, so the media info below matches the file the player is handed.
        File file = AppUtils.getDownloadFile(main, voiceUrl);
        // MediaInfo(2000, 0) means a 2000 ms duration with no preparation delay, which the
        // duration label shows as 00:02.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        TextView duration = (TextView) home.getView().findViewById(R.id.tvDurationTime);
        host.click(home.getView().findViewById(R.id.ivStartOrPause));
        host.await("the voice playing", () -> "00:02".equals(duration.getText().toString()));
        // The downloaded bytes must equal the stored voice, and the player's media id must be the
        // local path rather than the url.
        assertArrayEquals(state.file(photo.voice), Files.readAllBytes(file.toPath()));
        assertEquals(file.getAbsolutePath(), main.mediaPlayerSrv.getMediaId());

        // The player's clock runs on; its progress ticks come every 500 ms, and the end resets the page.
        for (int i = 0; i < 10 && !"00:00".equals(duration.getText().toString()); i++)
        {
            // Ten rounds give 5 s of looper time and 6 s of sleep, well past the 2 s voice. The
            // loop stops early once the label reads 00:00, and the assertion after it fails if it
            // never does.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(600);
            host.idle();
        }
        assertEquals("00:00", duration.getText().toString());

        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewPager);
        // Clicks the image in the first pager child. The detail intent must carry the photo as a
        // parcelable under "photo" with the poster's pid.
        host.click(pager.getChildAt(0).findViewById(R.id.ivItemMidVp));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ImgDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(photo.pid, ((ImageData) detail.getParcelableExtra("photo")).getPid());

        host.click(home.getView().findViewById(R.id.llTitleRight));
        assertEquals(ExchangeAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
