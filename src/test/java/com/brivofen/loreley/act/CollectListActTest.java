/*
 * Checks the followed-users list reached from the Messages tab. The test makes me follow a peer in
 * the stub state, logs in through stored preferences and opens CollectListAct from the tab's title
 * button. It then checks the row's nickname and that tapping the row asks to start ChatMsgListAct
 * for that peer. Last, it unfollows and expects the list, the server's following set and the
 * activity result to agree.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** The Messages tab's collect list shows the followed users, opens a chat, unfollows. */
@RunWith(RobolectricTestRunner.class)
public class CollectListActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void followedUsersOpenAChatAndUnfollow()
    {
        State state = AppHost.state();
        State.User me = state.addUser("me" + System.nanoTime(), "secret1");
        State.User peer = state.addUser("peer" + System.nanoTime(), "secret1");
        // The nickname "Ola" set here is what the row must show.
        state.setProfile(peer, "Ola", "Bergen", 1);
        synchronized (state)
        {
            // The follow is made straight in the stub state, under the lock the server side
            // shares.
            me.following.add(peer.uid);
        }
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString2(app, "spNameUser", "access_token", me.accessToken);
        PreferenceUtils.putString2(app, "spNameUser", "my_uid", me.uid);
        PreferenceUtils.putBoolean2(app, "spNameUser", "autoLogin", true);
        MainAct main = (MainAct) host.follow(host.launch());
        host.click(main.findViewById(R.id.rbMsg));
        host.click(main.msgFragment.getView().findViewById(R.id.llTitleRight));
        CollectListAct collect = (CollectListAct) host.follow(main);

        ListView list = (ListView) collect.findViewById(R.id.swipeListView);
        host.await("the followed user", () -> list.getChildCount() == 1);
        assertEquals("Ola", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickName)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The started intent is only inspected, not followed, so the collect list stays in front
        // for the unfollow below.
        Intent chat = shadowOf(collect).getNextStartedActivity();
        assertEquals(ChatMsgListAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.uid, chat.getStringExtra("toUid"));

        host.click(list.getChildAt(0).findViewById(R.id.tvCollectionOrNot));
        // The row leaves userInfos off the UI thread; the handler's 112 then sets the result.
        host.await("the unfollow answered", () -> shadowOf(collect).getResultCode() == Activity.RESULT_OK);
        // After the unfollow the row is gone and my following set on the server is empty.
        assertEquals(0, list.getAdapter().getCount());
        synchronized (state)
        {
            assertTrue(me.following.isEmpty());
        }
    }
}
