/*
 * Holds test steps shared across screens. loggedIn creates a fresh user on the stub server, stores
 * its uid and token in the app's user preferences and follows the launcher into MainAct;
 * homePhotoOpened and result then work on the activities this returns. The user field keeps the
 * last user loggedIn made, so later steps of the same test read it only after that call.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Steps the jobs share: a logged-in user opening the app, and a screen's result going back to its opener. */
final class Steps
{
    /** The user logged in on the app, whose launcher then goes straight on to MainAct. */
    static State.User user;

    static Activity loggedIn(AppHost host)
    {
        // The nanoTime suffix gives each call its own address, so tests sharing the one stub
        // server never collide on a user.
        user = AppHost.state().addUser("u" + System.nanoTime() + "@example.com", "secret1");
        // commit writes synchronously, so the launcher started next already reads the token and
        // the autoLogin flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("spNameUser", Context.MODE_PRIVATE).edit()
                .putString("my_uid", user.uid).putString("access_token", user.accessToken)
                .putBoolean("autoLogin", true).commit();
        Activity main = host.follow(host.launch());
        assertTrue(main instanceof MainAct);
        return main;
    }

    /**
     * Opens the first photo on Home once the discover list shows it: Home starts with one empty placeholder page,
     * and a tap on that is ignored.
     */
    static Activity homePhotoOpened(AppHost host, Activity main, String ownerNickname)
    {
        View home = MainActTest.shown((MainAct) main).getView();
        TextView shown = (TextView) home.findViewById(R.id.tvNickName);
        // Waiting for the owner's nickname, rather than any text, makes sure page 0 shows the
        // loaded photo and not the placeholder.
        host.await("the discover list", () -> ownerNickname.equals(shown.getText().toString()));
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        host.click(pager.getChildAt(0).findViewById(R.id.ivItemMidVp));
        return host.follow(main);
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    static void result(AppHost host, Activity parent, Activity child)
    {
        assertTrue(child.isFinishing());
        // The child's own intent is passed so Robolectric can match it to the
        // startActivityForResult call that opened the child; idle then runs whatever
        // onActivityResult posted.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        host.idle();
    }
}
