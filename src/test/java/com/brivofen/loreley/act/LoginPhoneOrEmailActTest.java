/*
 * Reaches the password login from the launcher and logs in against the stub server. A user whose
 * profile is set goes on to the main screen, and the access token and uid land in the "spNameUser"
 * preferences. A wrong password shows a one-button window and starts nothing. A user with no
 * profile is sent to ConsummateInfoAct instead.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Log in with a password from the launcher; a profile not yet completed leads to the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneOrEmailActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void logsInWithPassword()
    {
        State.User user = AppHost.state().addUser("13800000041", "secret41");
        // Setting the profile is what sends this login to MainAct rather than to profile
        // completion.
        AppHost.state().setProfile(user, "Ann", "Hangzhou", 0);
        Activity login = openLogin();
        logIn(login, "13800000041", "secret41");
        assertEquals(MainAct.class.getName(), awaitNext(login));
        // The stored token and uid must match the server's record for the user.
        assertEquals(user.accessToken, PreferenceUtils.getString2(login, "spNameUser", "access_token", ""));
        assertEquals(user.uid, PreferenceUtils.getString2(login, "spNameUser", "my_uid", ""));
    }

    @Test
    public void wrongPasswordIsRefusedAndNewProfileGoesToCompletion()
    {
        // No profile is set here, so the correct password leads to ConsummateInfoAct.
        State.User user = AppHost.state().addUser("bob42@mail.example", "secret42");
        Activity login = openLogin();
        logIn(login, "bob42@mail.example", "secret24");
        host.await("the refusal", () -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("Wrong account or password",
                ((TextView) latestPopup().getContentView().findViewById(R.id.tvOneBtnWindowMsg)).getText().toString());
        // After the refusal no next screen has been queued.
        assertNull(shadowOf(login).peekNextStartedActivity());

        logIn(login, "bob42@mail.example", "secret42");
        assertEquals(ConsummateInfoAct.class.getName(), awaitNext(login));
        assertEquals(user.accessToken, PreferenceUtils.getString2(login, "spNameUser", "access_token", ""));
    }

    private Activity openLogin()
    {
        // With invites off, the launcher's login button goes straight on.
        AppHost.state().inviteOnly = false;
        Activity launcher = host.launch();
        host.click(launcher.findViewById(R.id.tvLogin));
        // The launcher's next activity is waited for before follow, so there is a started intent
        // to follow.
        awaitNext(launcher);
        Activity login = host.follow(launcher);
        assertTrue(login instanceof LoginPhoneOrEmailAct);
        return login;
    }

    /**
     * Fills account and password and taps the complete button; the result is left for the caller
     * to await.
     */
    private void logIn(Activity login, String account, String pwd)
    {
        ((EditText) login.findViewById(R.id.etPhoneEmail)).setText(account);
        ((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
        host.click(login.findViewById(R.id.tvComplete));
    }

    /**
     * Waits until from has started an activity and returns its class name, leaving the intent
     * queued.
     */
    private String awaitNext(Activity from)
    {
        host.await("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    private static PopupWindow latestPopup()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
