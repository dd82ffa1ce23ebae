/*
 * Checks the main screen a logged-in user reaches from the launcher: tab switching, the add menu,
 * the IM connection, and the chat and activity badges. login stores credentials in "spNameUser"
 * the way the app's login does, so openMain's launch goes straight to MainAct; it must be called
 * first. ImPeer connects other users, or the same user elsewhere, to the IM server to send chats.
 * shown, badge and addMenuEntry read the resulting fragments and views.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivofen.bz.loreley.fragment.HomeFragment;
import com.brivofen.bz.loreley.fragment.ImageListFrag;
import com.brivofen.bz.loreley.fragment.MineFragment;
import com.brivofen.bz.loreley.fragment.MsgFragment;
import com.brivofen.bz.loreley.service.impl.ImSrv;
import com.brivofen.bz.loreley.view.BadgeView;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.ImPeer;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.State;

/** A logged-in user starts the app and lands on the main screen: tabs, add menu, badges, IM. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void mainScreenSwitchesTabsAndOpensAddMenu()
    {
        State.User user = login();
        // The IM side is brought up through AppHost.im() before MainAct opens and connects.
        AppHost.im();
        MainAct main = openMain(host);
        // MainAct must use the very ImSrv instance the host registered.
        assertSame(host.service(ImSrv.class), main.getImService());
        host.await("the IM connection", () -> AppHost.im().isOnline(user.uid));
        assertTrue(shown(main) instanceof HomeFragment);
        // Resetting the tabs while Home is the checked one shows Home afresh.
        main.resetTabs();
        host.idle();
        assertTrue(shown(main) instanceof HomeFragment);

        host.click(main.findViewById(R.id.rbActivity));
        assertTrue(shown(main) instanceof ImageListFrag);
        host.click(main.findViewById(R.id.rbMsg));
        assertTrue(shown(main) instanceof MsgFragment);
        host.click(main.findViewById(R.id.rbMine));
        assertTrue(shown(main) instanceof MineFragment);

        host.click(main.findViewById(R.id.rlAdd));
        // The add menu has two entries: the second starts MyAllMusicAct for a result with request
        // code 500, and the first starts LocalImageDirSelectAct.
        assertEquals(2, ((ListView) main.findViewById(R.id.lvTabActionSheet)).getAdapter().getCount());
        host.click(addMenuEntry(main, 1));
        ShadowActivity.IntentForResult music = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyAllMusicAct.class.getName(), music.intent.getComponent().getClassName());
        assertEquals(500, music.requestCode);

        // The menu is opened again before its first entry is tapped.
        host.click(main.findViewById(R.id.rlAdd));
        host.click(addMenuEntry(main, 0));
        assertEquals(LocalImageDirSelectAct.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatBadgeCountsUnreadChatsFromOthers() throws Exception
    {
        // The server's own record of the freshly logged-in user is used as the chat partner.
        State.User me = AppHost.state().user(login().uid);
        State.User peer = AppHost.state().addUser("peer" + System.nanoTime(), "secret1");
        // While the user is away: three chats come in, and the user has sent one from elsewhere.
        try (ImPeer other = new ImPeer(AppHost.im(), peer))
        {
            for (int i = 1; i <= 3; i++)
            {
                other.chat(me.uid, "hi " + i);
            }
        }
        // A chat the user sent from another connection is not unread, so the badge counts 3, not
        // 4.
        try (ImPeer elsewhere = new ImPeer(AppHost.im(), me))
        {
            elsewhere.chat(peer.uid, "hello");
        }
        MainAct main = openMain(host);
        // The chat badge sits beside the tab view v3.
        BadgeView chats = badge(main, R.id.v3);
        host.await("the chat badge", () -> "3".equals(chats.getText().toString()));
    }

    @Test
    public void chatBadgeCountsChatsArrivingOnTheHomeTab() throws Exception
    {
        State.User me = login();
        AppHost.im();
        MainAct main = openMain(host);
        host.await("the IM connection", () -> AppHost.im().isOnline(me.uid));
        // Two separate senders send one chat each while Home stays shown, so the badge must reach
        // 2 without visiting the message tab.
        for (String name : new String[] {"first", "second"})
        {
            try (ImPeer other = new ImPeer(AppHost.im(), AppHost.state().addUser(name + System.nanoTime(), "secret1")))
            {
                other.chat(me.uid, "hi");
            }
        }
        BadgeView chats = badge(main, R.id.v3);
        host.await("the chat badge", () -> "2".equals(chats.getText().toString()));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void newActivitiesShowOnBadgeUntilSeen()
    {
        State state = AppHost.state();
        State.User me = state.user(login().uid);
        State.User poster = state.addUser("poster" + System.nanoTime(), "secret1");
        State.FeedItem seen = state.addFeed(me, state.addPhoto(poster, "Seen", "calm", false));
        Context app = RuntimeEnvironment.getApplication();
        // A returning user: the profile and the newest activity seen are stored from before.
        PreferenceUtils.putString2(app, "spNameUser", "profile", "{\"nickname\":\"Me\",\"gender\":1}");
        // Only feed items newer than the stored id count as new, so the three added afterwards
        // make the badge read 3.
        PreferenceUtils.putString2(app, "spNameUser", "lastestActivityMaxId", String.valueOf(seen.id));
        State.FeedItem newest = null;
        for (int i = 0; i < 3; i++)
        {
            newest = state.addFeed(me, state.addPhoto(poster, "New " + i, "calm", false));
        }

        MainAct main = openMain(host);
        BadgeView activities = badge(main, R.id.v1);
        host.await("the activity badge", () -> "3".equals(activities.getText().toString()));

        host.click(main.findViewById(R.id.rbActivity));
        // Opening the activity tab hides the badge and stores the newest item's id as the last one
        // seen.
        host.await("the badge cleared", () -> activities.getVisibility() != View.VISIBLE);
        assertEquals(String.valueOf(newest.id), PreferenceUtils.getString2(app, "spNameUser", "lastestActivityMaxId", ""));
    }

    /** A user the server knows, logged in as the app's login callback leaves it. */
    public static State.User login()
    {
        // A nanoTime suffix keeps each account name unique.
        State.User user = AppHost.state().addUser("user" + System.nanoTime(), "secret1");
        Context app = RuntimeEnvironment.getApplication();
        // The token, uid and autoLogin flag are what let the launcher move straight on to MainAct.
        PreferenceUtils.putString2(app, "spNameUser", "access_token", user.accessToken);
        PreferenceUtils.putString2(app, "spNameUser", "my_uid", user.uid);
        PreferenceUtils.putBoolean2(app, "spNameUser", "autoLogin", true);
        return user;
    }

    /** Launcher -> MainAct, as a logged-in user starts the app. */
    public static MainAct openMain(AppHost host)
    {
        // The cast only holds after login() has stored credentials; otherwise the launcher goes
        // elsewhere.
        Activity launcher = host.launch();
        return (MainAct) host.follow(launcher);
    }

    /**
     * Returns the first fragment that is added and not hidden, or null; entries of the fragment
     * list are checked for null before use.
     */
    public static Fragment shown(MainAct main)
    {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
        {
            if (f != null && f.isAdded() && !f.isHidden())
            {
                return f;
            }
        }
        return null;
    }

    /**
     * The badge is looked for among the siblings of the anchor view; the first BadgeView in its
     * parent is returned, and none fails the test.
     */
    static BadgeView badge(MainAct main, int anchor)
    {
        ViewGroup frame = (ViewGroup) main.findViewById(anchor).getParent();
        for (int i = 0; i < frame.getChildCount(); i++)
        {
            if (frame.getChildAt(i) instanceof BadgeView)
            {
                return (BadgeView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no badge on the tab");
    }

    /**
     * A ListView has no child rows until it is measured and laid out, so a 1000 by 1000 layout is
     * forced before a row is taken.
     */
    private static View addMenuEntry(MainAct main, int position)
    {
        ListView list = (ListView) main.findViewById(R.id.lvTabActionSheet);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(position).findViewById(R.id.rlIco);
    }
}
