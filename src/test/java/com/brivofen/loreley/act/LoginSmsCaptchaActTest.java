/*
 * Reaches the SMS login from the launcher through the password login. It checks that the send
 * button follows the typed number and turns into a countdown after sending. A user with a profile
 * logs in with the code the server issued and reaches MainAct, with token and uid stored. A wrong
 * code is refused in a one-button window. A user without a profile goes on to ConsummateInfoAct.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Log in with an SMS code, from the password login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginSmsCaptchaActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void logsInWithSmsCode()
    {
        // The account has no password, so only the SMS code can log it in.
        State.User user = AppHost.state().addUser("13800000051", null);
        AppHost.state().setProfile(user, "Cy", "Shenzhen", 1);
        Activity sms = openAndSendCode("13800000051");
        // The code is read from the server state, which holds the code last issued for that
        // number.
        type(sms, R.id.etCaptcha, AppHost.state().smsCode("13800000051"));
        host.click(sms.findViewById(R.id.tvComplete));
        assertEquals(MainAct.class.getName(), awaitNext(sms));
        // On success the SMS screen also sets RESULT_OK for the login screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertEquals(user.accessToken, PreferenceUtils.getString2(sms, "spNameUser", "access_token", ""));
        assertEquals(user.uid, PreferenceUtils.getString2(sms, "spNameUser", "my_uid", ""));
    }

    @Test
    public void wrongCodeIsRefusedAndNewProfileGoesToCompletion()
    {
        State.User user = AppHost.state().addUser("13800000052", null);
        Activity sms = openAndSendCode("13800000052");
        String code = AppHost.state().smsCode("13800000052");
        // Typing 000000, or 111111 when that happens to be the real code, guarantees a wrong code.
        type(sms, R.id.etCaptcha, "000000".equals(code) ? "111111" : "000000");
        host.click(sms.findViewById(R.id.tvComplete));
        host.await("the refusal", () -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("Wrong or expired SMS code",
                ((TextView) latestPopup().getContentView().findViewById(R.id.tvOneBtnWindowMsg)).getText().toString());
        assertNull(shadowOf(sms).peekNextStartedActivity());

        // The real code still works after a refusal, on the same screen.
        type(sms, R.id.etCaptcha, code);
        host.click(sms.findViewById(R.id.tvComplete));
        assertEquals(ConsummateInfoAct.class.getName(), awaitNext(sms));
        assertEquals(user.accessToken, PreferenceUtils.getString2(sms, "spNameUser", "access_token", ""));
    }

    /** Launcher, password login, SMS login; a bad number keeps sending off, a good one sends and starts the countdown. */
    private Activity openAndSendCode(String mobile)
    {
        AppHost.state().inviteOnly = false;
        Activity launcher = host.launch();
        host.click(launcher.findViewById(R.id.tvLogin));
        awaitNext(launcher);
        Activity login = host.follow(launcher);
        host.click(login.findViewById(R.id.tvSmsCaptchaLogin));
        Activity sms = host.follow(login);
        assertTrue(sms instanceof LoginSmsCaptchaAct);

        // The send button is enabled for the full number and disabled once its first digit is
        // dropped, so sending depends on the number typed.
        TextView send = (TextView) sms.findViewById(R.id.tvSendCaptcha);
        type(sms, R.id.etPhone, mobile);
        assertTrue(send.isEnabled());
        type(sms, R.id.etPhone, mobile.substring(1));
        assertFalse(send.isEnabled());
        type(sms, R.id.etPhone, mobile);
        host.click(send);
        // A successful send replaces the button text with a countdown of digits followed by the
        // seconds unit, and the button stays disabled while it runs.
        host.await("the countdown", () -> send.getText().toString().matches("\\d+ 秒"));
        assertFalse(send.isEnabled());
        return sms;
    }

    private static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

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
