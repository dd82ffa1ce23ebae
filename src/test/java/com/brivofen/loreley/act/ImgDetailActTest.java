/*
 * Exercises the photo detail screen in four scenarios. Each one seeds the stub server's State with
 * users and photos, logs in through Steps, and reaches the screen from the home list, the activity
 * feed or the Mine tab. Popups are read back as the application shadow's latest popup window, so
 * chooseAction only works after the action sheet it taps has been shown. Outcomes are checked
 * against the server state, the started intents and results, and the media-state broadcasts the
 * player sends.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The detail of another's photo: owner, tags, its voice played, and one's own photo given in exchange. */
@RunWith(RobolectricTestRunner.class)
public class ImgDetailActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void photoFromHomeIsPlayedAndExchanged()
    {
        // Every source the shadow player meets reports a 60000 ms duration with no preparation
        // delay, so the voice can be prepared and start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The nanoTime suffix gives each run a fresh account name, so addUser never meets an
        // existing one.
        State.User owner = AppHost.state().addUser("owner" + System.nanoTime() + "@example.com", "secret1");
        owner.nickname = "Ada";
        State.Photo theirs = AppHost.state().addPhoto(owner, "Harbour", "calm,Voice", true);
        // The shared State's photo is changed while holding the State's monitor, so other code
        // that synchronizes on it never sees a half-made change.
        synchronized (AppHost.state())
        {
            // A voice, and no music made from the picture.
            theirs.music = null;
        }
        Activity main = Steps.loggedIn(host);
        // The own photo is added after login so that it belongs to Steps.user; it is the single
        // photo the cloud album will list.
        State.Photo mine = AppHost.state().addPhoto(Steps.user, "Garden", "home", false);

        ImgDetailAct detail = (ImgDetailAct) Steps.homePhotoOpened(host, main, owner.nickname);
        host.await("the owner", () -> "Ada".equals(((TextView) detail.findViewById(R.id.tvNickName)).getText().toString()));
        // The tag string "calm,Voice" yields two tags, hence two children in the tag strip.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.hsvTags)).getChildCount());
        // The play button is visible because the photo carries a voice.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivStartOrPause).getVisibility());

        host.click(detail.findViewById(R.id.ivStartOrPause));
        // isPlaying is asked for the "ImgDetailAct" key, the caller that started this playback.
        host.await("the voice playing", () -> detail.playerSrv.isPlaying("ImgDetailAct"));

        // Exchange opens an album picker, and its cloud entry in turn opens the list of the user's
        // own photos on the server.
        host.click(detail.findViewById(R.id.llExchange));
        Activity album = host.follow(detail);
        host.click(album.findViewById(R.id.llicloud));
        Activity server = host.follow(album);
        GridView grid = (GridView) server.findViewById(R.id.GridView);
        // Exactly one grid child is expected because the user owns exactly one photo.
        host.await("my photos", () -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.click(server.findViewById(R.id.llTitleRight));
        // Results travel back one screen at a time: first from the server list to the album, then
        // from the album to the detail screen, which then asks for the exchange.
        Steps.result(host, album, server);
        Steps.result(host, detail, album);
        host.await("the exchange", () -> !AppHost.state().exchanges(Steps.user, true).isEmpty());
        // The user's first exchange must pair the own photo as photo with the owner's photo as
        // exPhoto.
        State.Exchange exchange = AppHost.state().exchanges(Steps.user, true).get(0);
        assertEquals(mine.pid, exchange.photo.pid);
        assertEquals(theirs.pid, exchange.exPhoto.pid);
    }

    @Test
    public void photoFromFeedIsRatedItsOwnerFollowedAndChattedTo()
    {
        State.User owner = AppHost.state().addUser("owner" + System.nanoTime() + "@example.com", "secret1");
        State.Photo theirs = AppHost.state().addPhoto(owner, "Harbour", "calm", false);
        Activity main = Steps.loggedIn(host);
        // The feed item is added after login, for the logged-in user, and points at the other
        // user's photo, so the activity tab lists exactly one entry.
        AppHost.state().addFeed(Steps.user, theirs);
        host.click(main.findViewById(R.id.rbActivity));
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.listview);
        host.await("the feed", () -> feed.getChildCount() == 1);
        host.click(feed.getChildAt(0).findViewById(R.id.ivPhoto));
        ImgDetailAct detail = (ImgDetailAct) host.follow(main);

        host.click(detail.findViewById(R.id.llMark));
        // The rating dialog is a popup window, so it is found as the application's latest popup
        // rather than through the activity.
        View mark = latestPopup().getContentView();
        ((RatingBar) mark.findViewById(R.id.ratingBarMarkWindow)).setRating(4);
        host.click(mark.findViewById(R.id.tvMarkWindowRightSure));
        String rated = detail.getString(R.string.rateSuccess);
        host.await("the rating", () -> rated.equals(ShadowToast.getTextOfLatestToast()));
        // Ratings are kept per rater, keyed by the rating user's uid.
        assertEquals(Integer.valueOf(4), theirs.rates.get(Steps.user.uid));

        host.click(detail.findViewById(R.id.llTitleRight));
        // For someone else's photo, the first entry of the title action sheet follows its owner.
        chooseAction(0);
        host.await("the owner followed", () -> Steps.user.following.contains(owner.uid));

        host.click(detail.findViewById(R.id.llChatPrivately));
        // Private chat starts ChatMsgListAct directly, carrying the owner's uid as toUid.
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatMsgListAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(owner.uid, chat.getStringExtra("toUid"));
    }

    @Test
    public void myPhotoLosesItsVoiceThenIsDeleted()
    {
        Activity main = Steps.loggedIn(host);
        // The own photo is created with a voice, so its action sheet first offers removing the
        // voice.
        State.Photo mine = AppHost.state().addPhoto(Steps.user, "Garden", "home", true);
        host.click(main.findViewById(R.id.rbMine));
        RecyclerView photos = (RecyclerView) main.findViewById(R.id.listview);
        host.await("my photos", () -> photos.getChildCount() == 1);
        host.click(photos.getChildAt(0).findViewById(R.id.ivHead));
        ImgDetailAct detail = (ImgDetailAct) host.follow(main);

        host.click(detail.findViewById(R.id.llTitleRight));
        // The second entry removes the voice; the screen sets a result intent once that is done,
        // which is what the wait watches for.
        chooseAction(1);
        host.await("the voice removed", () -> shadowOf(detail).getResultIntent() != null);
        assertTrue(AppHost.state().photo(mine.pid).voice == null);

        host.click(detail.findViewById(R.id.llTitleRight));
        ListView menu = (ListView) latestPopup().getContentView().findViewById(R.id.lvActionSheet);
        // With the voice gone the sheet offers two entries, and its first one now deletes the
        // photo.
        assertEquals(2, menu.getAdapter().getCount());
        chooseAction(0);
        host.await("the photo deleted", () -> detail.isFinishing());
        assertTrue(AppHost.state().photo(mine.pid) == null);
        // Deleting finishes the screen with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void voiceThePlayerCannotPlayEndsInOneStop()
    {
        State.User owner = AppHost.state().addUser("owner" + System.nanoTime() + "@example.com", "secret1");
        owner.nickname = "Ada";
        AppHost.state().addPhoto(owner, "Harbour", "sea", true);
        Activity main = Steps.loggedIn(host);
        ImgDetailAct detail = (ImgDetailAct) Steps.homePhotoOpened(host, main, owner.nickname);
        // Collects every mediaState value the player broadcasts, in arrival order.
        List<Integer> states = new ArrayList<Integer>();
        detail.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                states.add(intent.getIntExtra("mediaState", 0));
            }
        }, new IntentFilter("com.brivofen.bz.loreley.isrv.iml.MediaPlayerReceiver.ACTION"));

        // No media is known to the player here, so it cannot prepare the voice (state 1000).
        host.click(detail.findViewById(R.id.ivStartOrPause));
        host.await("the player's error", () -> states.contains(1000));
        // Idling after the error lets any queued work run, so the count of 800 values that follows
        // is final; exactly one is required.
        host.idle();
        assertEquals(1, Collections.frequency(states, 800));
        assertTrue(!detail.playerSrv.isPlaying("ImgDetailAct"));
    }

    /**
     * Taps an entry of the latest action sheet. getView builds the row from the adapter, so no
     * layout pass over the list is needed.
     */
    private void chooseAction(int index)
    {
        ListView items = (ListView) latestPopup().getContentView().findViewById(R.id.lvActionSheet);
        host.click(items.getAdapter().getView(index, null, items));
    }

    /**
     * Returns the most recently shown popup window of the application, which may be null before
     * any has been shown.
     */
    private static PopupWindow latestPopup()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
