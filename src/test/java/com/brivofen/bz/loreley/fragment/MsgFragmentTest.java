/*
 * Drives the Messages tab of MainAct against the stub server. Each test registers fresh users in
 * AppHost.state(), delivers messages either through an ImPeer or by writing rows straight into the
 * chat database, then opens MainAct already logged in as `me` and reads the conversation list
 * back. The helpers share one order: openMain logs in through stored preferences and launches,
 * ninaShown waits for the synced conversation and switches to the tab, and text and badge read row
 * contents. Every check after host.await relies on the asynchronous loading that await waited for.
 */
package com.brivofen.bz.loreley.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.bz.loreley.view.BadgeView;
import com.brivofen.loreley.act.ChatMsgListAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.ImPeer;
import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** The Messages tab lists conversations from the chat DB with unread counts; open, follow, delete. */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest
{
    /**
     * Shared by every helper to launch, click, follow started activities and wait for conditions.
     */
    private final AppHost host = new AppHost();
    /**
     * The nanoTime suffix keeps each test's accounts distinct in the stub server's shared state,
     * so conversations from other tests never appear.
     */
    private final State.User me = AppHost.state().addUser("me" + System.nanoTime(), "secret1");
    private final State.User peer = AppHost.state().addUser("peer" + System.nanoTime(), "secret1");

    @Test
    public void messagesWhileAwayShowUnreadAndOpenTheChat() throws Exception
    {
        AppHost.state().setProfile(peer, "Nina", "Oslo", 0);
        try (ImPeer other = new ImPeer(AppHost.im(), peer))
        {
            other.chat(me.uid, "hello");
            Thread.sleep(1100); // a later second, so the newest message is known
            other.chat(me.uid, "are you there?");
        }
        MainAct main = openMain();
        ListView list = ninaShown(main);
        View row = list.getChildAt(0);
        // The row shows the later of the two messages, which is why the sends are a second apart.
        assertEquals("are you there?", text(row, R.id.tvMsg));
        // The row's badge counts the two unread messages.
        assertEquals("2", badge(row.findViewById(R.id.vBadgeLeap)).getText().toString());
        assertEquals("2", badge(main.findViewById(R.id.v3)).getText().toString());

        // Clicking the row's left area must start ChatMsgListAct for this peer and clear both
        // badges at once, since the GONE checks run without waiting.
        host.click(row.findViewById(R.id.rlLeftViews));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMsgListAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.uid, chat.getStringExtra("toUid"));
        assertEquals(View.GONE, badge(main.findViewById(R.id.v3)).getVisibility());
        assertEquals(View.GONE, badge(list.getChildAt(0).findViewById(R.id.vBadgeLeap)).getVisibility());
    }

    @Test
    public void peerProfileStoredByAnotherAccountOrDaysAgoIsFetchedAgain() throws Exception
    {
        AppHost.state().setProfile(peer, "Nina", "Oslo", 0);
        Context app = RuntimeEnvironment.getApplication();
        ((LoreleyApp) app).initImState();
        SQLiteDatabase db = ImDbHelper.getInstance(app).getWritableDatabase();
        // Seconds, the same unit as the update_time_stamps values written below.
        long now = System.currentTimeMillis() / 1000;
        // A current row, but owned by another account, so it must not be used for `me`.
        db.insert("otherUserInfo", null, storedProfile("Ann", now, "another account"));
        // Owned by `me` but stored 2 × 86400 = 172800 seconds ago, two days old.
        db.insert("otherUserInfo", null, storedProfile("Old name", now - 2 * 86400, me.uid));
        try (ImPeer other = new ImPeer(AppHost.im(), peer))
        {
            other.chat(me.uid, "hello");
        }
        // Passes only if neither stored name was shown, so the profile had to be fetched again.
        ninaShown(openMain());
    }

    @Test
    public void rowButtonsFollowThePeerAndDeleteTheConversation() throws Exception
    {
        MainAct main = openMain();
        // Waiting for the live connection first means the message below is pushed while MainAct
        // runs, not picked up by the startup sync.
        host.await("the IM connection", () -> AppHost.im().isOnline(me.uid));
        try (ImPeer other = new ImPeer(AppHost.im(), peer))
        {
            other.chat(me.uid, "hi");
        }
        host.await("the conversation", () -> main.getMessages().size() == 1);
        host.click(main.findViewById(R.id.rbMsg));
        ListView list = (ListView) main.findViewById(R.id.swipeListView);
        // The row and its follow button are created after the conversation loads, so both are
        // waited for before clicking.
        host.await("the row's buttons", () -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.tvCollectionOrNot).getVisibility() == View.VISIBLE);

        host.click(list.getChildAt(0).findViewById(R.id.tvCollectionOrNot));
        // Checked on the server side through the user's follow set, not through the UI.
        host.await("followed", () -> following().contains(peer.uid));
        String unfollow = main.getString(R.string.cancelCollection);
        // The same button's label then switches to the unfollow text.
        host.await("the unfollow button", () -> unfollow.equals(text(list.getChildAt(0), R.id.tvCollectionOrNot)));

        host.click(list.getChildAt(0).findViewById(R.id.tvDeleteSession));
        // Deleting empties the in-memory list at once; reloading from the database below shows the
        // conversation was removed from storage too.
        assertTrue(main.getMessages().isEmpty());
        main.loadMessagesFromDb();
        assertTrue(main.getMessages().isEmpty());
    }

    @Test
    public void conversationsStayNewestFirstAndEachRowNamesOnlyItsPeer()
    {
        State.User ann = AppHost.state().addUser("ann" + System.nanoTime(), "secret1");
        AppHost.state().setProfile(ann, "Ann", "Oslo", 0);
        AppHost.state().setProfile(peer, "Bob", "Oslo", 1);
        // Never added to the state, so no profile exists for this uid.
        String gone = "gone" + System.nanoTime(); // an account the server no longer knows
        // 1000 seconds in the past keeps every timestamp below the present. The offsets set the
        // order: gone at t+3, Ann at t+2, Bob at t+1, so Bob's row is third.
        long t = System.currentTimeMillis() / 1000 - 1000;
        MainAct main = openMain();
        ImDbHelper db = ImDbHelper.getInstance(main);
        db.saveTexts(List.of(text(7001, gone, "farewell", t + 3), text(7002, ann.uid, "hello", t + 2),
                text(7003, peer.uid, "hey", t + 1)));
        main.loadMessagesFromDb();
        host.click(main.findViewById(R.id.rbMsg));
        ListView list = (ListView) main.findViewById(R.id.swipeListView);
        // Waits for the third row's nickname as well, because names appear only after the profile
        // lookups finish.
        host.await("the names", () -> list.getChildCount() == 3 && "Bob".equals(text(list.getChildAt(2), R.id.tvNickName)));

        // Ann and then Bob wrote while I was in another chat; coming back reloads the conversations.
        db.saveTexts(List.of(text(7004, ann.uid, "still there?", t + 6), text(7005, peer.uid, "lunch?", t + 5)));
        main.loadMessagesFromDb();
        // After the new rows, Ann's newest is t+6 and Bob's is t+5, ahead of gone's t+3. Each
        // conversation shows only its latest message.
        assertEquals(List.of("still there?", "lunch?", "farewell"),
                main.getMessages().stream().map(ImTextDb::getContent).collect(Collectors.toList()));
        // Lets the list rebind to the reloaded data before row 0, now Ann's, is clicked.
        host.idle();

        // Without Ann's row, Bob's row moves up and the gone account's row takes the row that named Bob.
        host.click(list.getChildAt(0).findViewById(R.id.tvDeleteSession));
        host.await("two rows", () -> list.getChildCount() == 2);
        assertEquals("Bob", text(list.getChildAt(0), R.id.tvNickName));
        assertEquals("farewell", text(list.getChildAt(1), R.id.tvMsg));
        // Empty because no profile exists for gone. If the reused row view kept its old nickname,
        // this would read "Bob".
        assertEquals("", text(list.getChildAt(1), R.id.tvNickName));
    }

    /** The Messages tab once the synced conversation shows the peer's name, Nina. */
    private ListView ninaShown(MainAct main)
    {
        host.await("the synced conversation", () -> main.getMessages().size() == 1);
        host.click(main.findViewById(R.id.rbMsg));
        ListView list = (ListView) main.findViewById(R.id.swipeListView);
        // Requires exactly one row and the fetched nickname, not just any row.
        host.await("the peer's name", () -> list.getChildCount() == 1
                && "Nina".equals(text(list.getChildAt(0), R.id.tvNickName)));
        return list;
    }

    /**
     * Builds a message from `from` to `me`, with the time as a string of epoch seconds.
     */
    private ImTextDb text(int id, String from, String content, long time)
    {
        return new ImTextDb(id, content, from, me.uid, String.valueOf(time), "1", "chat");
    }

    private MainAct openMain()
    {
        // Writing the token, uid and autoLogin flag into the "spNameUser" preferences makes the
        // app start logged in as `me` without the login screen. launch starts the entry activity
        // and follow returns the activity it starts next, expected to be MainAct.
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString2(app, "spNameUser", "access_token", me.accessToken);
        PreferenceUtils.putString2(app, "spNameUser", "my_uid", me.uid);
        PreferenceUtils.putBoolean2(app, "spNameUser", "autoLogin", true);
        return (MainAct) host.follow(host.launch());
    }

    /** The peer's profile as the chat DB keeps it for an owner, updated at the given second. */
    private ContentValues storedProfile(String nickname, long updated, String owner)
    {
        ContentValues row = new ContentValues();
        // Column names of the otherUserInfo table the rows are inserted into.
        row.put("uid", peer.uid);
        row.put("nickname", nickname);
        row.put("update_time_stamps", updated);
        row.put("msg_owner", owner);
        return row;
    }

    private Set<String> following()
    {
        // Copies the follow set while holding the state's monitor, so the caller checks a snapshot
        // without keeping the lock.
        synchronized (AppHost.state())
        {
            return new HashSet<>(me.following);
        }
    }

    private static String text(View row, int id)
    {
        // The id must name a TextView; any other view throws ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The badge BadgeView put over the target. */
    private static BadgeView badge(View target)
    {
        // The BadgeView is taken to be the last child of the target's parent.
        ViewGroup frame = (ViewGroup) target.getParent();
        return (BadgeView) frame.getChildAt(frame.getChildCount() - 1);
    }
}
