/*
 * Drives the chat screen end to end under Robolectric against the stub IM server, with an ImPeer
 * acting as the second user on its own connection. Each test logs in through stored preferences,
 * lets the peer's first message arrive, and opens the conversation from the Messages tab through
 * openMessages and openChat. It then acts through AppHost clicks and awaits and checks both the
 * screen and the server's records. The stub State is also touched by the app's background work, so
 * the tests read or change it only inside synchronized(AppHost.state()). Popups, the clipboard and
 * broadcasts are read through Robolectric shadows.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.ImPeer;
import com.brivofen.music.loreley.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ImServer;
import stubserver.State;

/** A chat over the IM server with a second user: receive, send, read receipt, copy, delete. */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgListActTest
{
    private final AppHost host = new AppHost();
    private final ImServer im = AppHost.im();
    /**
     * Every test instance adds two new users to the shared stub state, and the System.nanoTime
     * suffix keeps their names from repeating when several tests add users.
     */
    private final State.User me = AppHost.state().addUser("me" + System.nanoTime(), "secret1");
    private final State.User peer = AppHost.state().addUser("peer" + System.nanoTime(), "secret1");

    @Test
    public void chatSendsReceivesCopiesAndDeletes() throws Exception
    {
        // The try-with-resources closes the peer's connection even when an assertion fails part
        // way through.
        try (ImPeer other = new ImPeer(im, peer))
        {
            ChatMsgListAct chat = openChat(host, me, other, "hi");
            RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerView);
            // The only row so far is the peer's opening "hi".
            assertEquals(1, list.getAdapter().getItemCount());

            EditText input = (EditText) chat.findViewById(R.id.etMsg);
            input.setText("hello back");
            host.click(chat.findViewById(R.id.tvSend));
            // The peer's copy of what was sent must carry the text and my uid as sender, which
            // shows the message went through the server and not just into the list.
            JSONObject got = other.next("chat");
            assertEquals("hello back", got.getString("msg_content"));
            assertEquals(me.uid, got.getString("msg_from"));
            host.await("the sent message shown", () -> list.getAdapter().getItemCount() == 2);
            // A successful send clears the input box; the refusal test below checks that the text
            // is kept instead.
            assertEquals("", input.getText().toString());

            assertEquals("DELIVERED", other.chat(me.uid, "how are \"you\"").getString("msg_content"));
            host.await("the reply shown", () -> list.getAdapter().getItemCount() == 3);
            // With the chat open, every message in my inbox must end up with readStatus "1".
            host.await("the read receipt", () -> im.inbox(me.uid).stream().allMatch(m -> "1".equals(m.readStatus)));

            // Positions are 0 "hi", 1 my "hello back", 2 the reply. The copy must keep the quotes
            // as typed, not escaped.
            popup(list, 2).getContentView().findViewById(R.id.tvCopy).performClick();
            assertEquals("how are \"you\"", copied(chat));

            // Deleting my own message at position 1 drops the list from 3 to 2 and also empties my
            // outbox on the server.
            popup(list, 1).getContentView().findViewById(R.id.tvDelete).performClick();
            host.idle();
            assertEquals(2, list.getAdapter().getItemCount());
            host.await("the server's copy deleted", () -> im.outbox(me.uid).isEmpty());
        }
    }

    @Test
    public void menuFollowsBlocksAndReportsThePeer() throws Exception
    {
        try (ImPeer other = new ImPeer(im, peer))
        {
            ChatMsgListAct chat = openChat(host, me, other, "buy cheap pills");
            // Sheet position 0 follows the peer; position 2 toggles blocking and position 3
            // reports.
            host.click(item(menu(host, chat), 0));
            host.await("followed", () -> following(me).contains(peer.uid));

            // The menu is opened again for each item, so item() reads the adapter of the sheet
            // shown now.
            View block = item(menu(host, chat), 2);
            assertEquals(chat.getString(R.string.unreceiveMessageOfHim), ((TextView) block).getText().toString());
            host.click(block);
            // Blocking is confirmed on the peer's user info held by the chat, not just by the
            // label.
            host.await("blocked", () -> chat.peerUserInfo.getIsBlocked() == 1);
            assertEquals("REFUSED", other.chat(me.uid, "more pills").getString("msg_content"));

            ListView sheet = menu(host, chat);
            // After blocking, the toggle's label switches from unreceiveMessageOfHim to
            // receiveMessageOfHim.
            assertEquals(chat.getString(R.string.receiveMessageOfHim), ((TextView) item(sheet, 2)).getText().toString());
            host.click(item(sheet, 3));
            // The report is filed by me against the peer, and its reason must contain the message
            // being reported.
            host.await("the report", () -> reports(me).stream().anyMatch(r -> r.reportId.equals(peer.uid)
                    && r.reason.contains("buy cheap pills")));
            // The refused "more pills" never reaches the list, so only the first message remains.
            assertEquals(1, chat.msgAdapter.getItemCount());
            assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        }
    }

    @Test
    public void messageToAUserWhoBlockedMeIsRefusedAndKept() throws Exception
    {
        try (ImPeer other = new ImPeer(im, peer))
        {
            ChatMsgListAct chat = openChat(host, me, other, "hi");
            // The peer blocks me on the server side only; the lock keeps this change from racing
            // with the server's own threads.
            synchronized (AppHost.state())
            {
                peer.blocked.add(me.uid);
            }
            EditText input = (EditText) chat.findViewById(R.id.etMsg);
            input.setText("hello?");
            host.click(chat.findViewById(R.id.tvSend));
            String connecting = chat.getString(R.string.connectingIm);
            host.await("the refusal", () -> connecting.equals(ShadowToast.getTextOfLatestToast()));
            // Two broadcasts whose msgData contains "welcome" mean a first connection plus one
            // reconnect after the refusal.
            host.await("reconnected", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(i -> String.valueOf(i.getStringExtra("msgData")).contains("welcome")).count() == 2);
            // A refused send keeps the typed text, adds no row and leaves nothing in the peer's
            // inbox.
            assertEquals("hello?", input.getText().toString());
            assertEquals(1, chat.msgAdapter.getItemCount());
            assertTrue(im.inbox(peer.uid).isEmpty());
        }
    }

    @Test
    public void pullingAtTheTopPagesInTheMessagesJustBefore() throws Exception
    {
        List<ImTextDb> stored = new ArrayList<>();
        long start = System.currentTimeMillis() / 1000 - 100000;
        for (int i = 1; i <= 21; i++)
        {
            // Messages 1001–1021 from the peer are one minute apart, starting about 100000 s ago,
            // all with read status "1". Together with the live "hi" there are 22.
            stored.add(new ImTextDb(1000 + i, "old " + i, peer.uid, me.uid, String.valueOf(start + i * 60), "1", "chat"));
        }
        try (ImPeer other = new ImPeer(im, peer))
        {
            MainAct main = openMessages(host, me, other, "hi");
            ImDbHelper.getInstance(main).saveTexts(stored);
            // The texts are saved before the chat opens, so its first load takes them from the
            // local database.
            ChatMsgListAct chat = openChat(host, main);
            assertEquals(10, chat.msgList.size());
            // The first page is the newest ten: "old 13" to "old 21" (nine) plus "hi".
            assertEquals("old 13", chat.msgList.get(0).getContent());

            RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerView);
            drag(list);
            assertEquals(20, chat.msgList.size());
            // One pull adds the ten before it, "old 3" to "old 12", at the top, making 20.
            assertEquals("old 3", chat.msgList.get(0).getContent());
            assertEquals("old 12", chat.msgList.get(9).getContent());

            // The last two; the rows already shown move down by both and show their own message and date.
            drag(list);
            assertEquals(22, chat.msgList.size());
            // After the last pull, "old 1" and "old 2" sit at 0 and 1, so position 2 must now hold
            // "old 3", and the long-press copy must follow the shifted position.
            PopupWindow menu = popup(list, 2);
            View row = list.getLayoutManager().findViewByPosition(2);
            assertEquals("old 3", ((TextView) row.findViewById(R.id.tvMsg)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.tvDate).getVisibility());
            menu.getContentView().findViewById(R.id.tvCopy).performClick();
            assertEquals("old 3", copied(chat));
        }
    }

    @Test
    public void replyOlderThanMyLastMessageGoesBeforeIt() throws Exception
    {
        try (ImPeer other = new ImPeer(im, peer))
        {
            MainAct main = openMessages(host, me, other, "hi");
            // Sent a minute ago by a phone whose clock runs ten minutes ahead of the server's.
            String ahead = String.valueOf(System.currentTimeMillis() / 1000 + 600);
            ImDbHelper.getInstance(main).saveTexts(List.of(new ImTextDb(9001, "see you", me.uid, peer.uid, ahead, "1", "chat")));
            ChatMsgListAct chat = openChat(host, main);
            RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerView);

            other.chat(me.uid, "bye");
            // Three rows: "hi", my "see you" stamped 600 s ahead, and "bye". Sorting by timestamp
            // puts "bye" at 1 and "see you" at 2.
            host.await("the reply shown", () -> list.getAdapter().getItemCount() == 3);
            assertEquals("bye", chat.msgList.get(1).getContent());
            // Copying at position 2 returns "see you", so the popup reads the same sorted order
            // the list shows.
            popup(list, 2).getContentView().findViewById(R.id.tvCopy).performClick();
            assertEquals("see you", copied(chat));
        }
    }

    /** A finger pulling the list down. */
    private void drag(View view)
    {
        // ACTION_DOWN at y=100, then ten moves from y=120 to 300 in steps of 20, each timed t+y,
        // then ACTION_UP at y=300 at t+400: a 200 px downward pull. The final idle lets the page
        // load run before the caller asserts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 300; y += 20)
        {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 300, 0));
        host.idle();
    }

    /** Opens the chat's menu (the title's right button). */
    static ListView menu(AppHost host, ChatMsgListAct chat)
    {
        host.click(chat.findViewById(R.id.llTitleRight));
        // The sheet is the ListView inside the most recent popup window the application has shown.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvActionSheet);
    }

    static View item(ListView sheet, int position)
    {
        // The row is built straight from the adapter with no convertView, so no on-screen child is
        // needed.
        return sheet.getAdapter().getView(position, null, sheet);
    }

    private static Set<String> following(State.User u)
    {
        synchronized (AppHost.state())
        {
            // A copy taken under the lock, so the await predicate never iterates the set while
            // server threads change it.
            return new HashSet<>(u.following);
        }
    }

    private static List<State.Report> reports(State.User u)
    {
        synchronized (AppHost.state())
        {
            // Only reports filed by the given user are kept, copied into a new list under the same
            // lock.
            return AppHost.state().reports.stream().filter(r -> r.uid.equals(u.uid)).collect(Collectors.toList());
        }
    }

    /** Logs in as me, lets the peer's first message arrive, and opens the chat from the Messages tab. */
    static ChatMsgListAct openChat(AppHost host, State.User me, ImPeer other, String first) throws Exception
    {
        return openChat(host, openMessages(host, me, other, first));
    }

    /** Logs in as me and lets the peer's first message arrive. */
    static MainAct openMessages(AppHost host, State.User me, ImPeer other, String first) throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // These user preferences with autoLogin true make launch open MainAct directly, as the
        // cast below expects.
        PreferenceUtils.putString2(app, "spNameUser", "access_token", me.accessToken);
        PreferenceUtils.putString2(app, "spNameUser", "my_uid", me.uid);
        PreferenceUtils.putBoolean2(app, "spNameUser", "autoLogin", true);
        MainAct main = (MainAct) host.follow(host.launch());
        // The peer sends only after the server sees me online. The method returns once the
        // Messages tab lists exactly one conversation.
        host.await("the IM connection", () -> AppHost.im().isOnline(me.uid));
        other.chat(me.uid, first);
        host.await("the conversation", () -> main.getMessages().size() == 1);
        return main;
    }

    /** Opens the conversation from the Messages tab. */
    static ChatMsgListAct openChat(AppHost host, MainAct main)
    {
        host.click(main.findViewById(R.id.rbMsg));
        ListView sessions = (ListView) main.findViewById(R.id.swipeListView);
        host.await("the session row", () -> sessions.getChildCount() == 1);
        host.click(sessions.getChildAt(0).findViewById(R.id.rlLeftViews));
        // The await treats a non-null msgAdapter as the sign that the chat has loaded its
        // messages.
        ChatMsgListAct chat = (ChatMsgListAct) host.follow(main);
        host.await("the chat", () -> chat.msgAdapter != null);
        return chat;
    }

    private static String copied(Activity chat)
    {
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item of the primary clip.
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private PopupWindow popup(RecyclerView list, int position)
    {
        // Scrolling first makes sure the row is laid out; findViewByPosition gives null for a row
        // not attached. The long-press goes to the message text, and the popup must be showing.
        list.scrollToPosition(position);
        host.idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        row.findViewById(R.id.tvMsg).performLongClick();
        host.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
