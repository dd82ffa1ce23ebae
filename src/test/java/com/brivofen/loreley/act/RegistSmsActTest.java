/*
 * Walks phone registration through the app's screens against the stub server. openAndSendCode
 * launches the app and opens the phone screen. It checks that the send button follows the number's
 * validity and that sending starts a countdown that locks the phone field. The tests then go on to
 * the password screen with the right or a wrong code, or end the countdown early through the
 * activity's handler. next waits for a started activity and follows it, while awaitNext only peeks
 * at it.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Register by phone: SMS code with countdown, then an optional password, then the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistSmsActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void registersWithSmsCodeAndPassword()
    {
        Activity regist = openAndSendCode("13800000021");
        // The stub server exposes the code it issued for this number, so the test types the real
        // one.
        type(regist, R.id.etCaptcha, AppHost.state().smsCode("13800000021"));
        host.click(regist.findViewById(R.id.tvNext));
        Activity pwd = next(regist);
        assertTrue(pwd instanceof InputPwdAct);

        type(pwd, R.id.etPwd, "secret21");
        type(pwd, R.id.etPwdComform, "secret21");
        host.click(pwd.findViewById(R.id.tvNext));
        // Only the class name of the started screen is checked; the profile screen is not
        // followed.
        assertEquals(ConsummateInfoAct.class.getName(), awaitNext(pwd));
        State.User user = AppHost.state().userByAccount("13800000021");
        assertEquals("secret21", user.password);
        // Registration must store the server's token and uid under spNameUser in preferences.
        assertEquals(user.accessToken, PreferenceUtils.getString2(pwd, "spNameUser", "access_token", ""));
        assertEquals(user.uid, PreferenceUtils.getString2(pwd, "spNameUser", "my_uid", ""));
    }

    @Test
    public void badPasswordsAndWrongCodeAreRefused()
    {
        Activity regist = openAndSendCode("13800000022");
        String code = AppHost.state().smsCode("13800000022");
        // Any six digits other than the issued code: 000000, or 111111 if 000000 happens to be the
        // real code.
        type(regist, R.id.etCaptcha, "000000".equals(code) ? "111111" : "000000");
        host.click(regist.findViewById(R.id.tvNext));
        // The phone screen does not check the code itself; the password screen opens even with a
        // wrong one.
        Activity pwd = next(regist);

        // Five characters are refused for length before any request is made.
        type(pwd, R.id.etPwd, "short");
        type(pwd, R.id.etPwdComform, "short");
        host.click(pwd.findViewById(R.id.tvNext));
        assertEquals(pwd.getString(R.string.pwdLengthError), ShadowToast.getTextOfLatestToast());
        // shorty and shorter both pass the length check but differ, so the confirmation error
        // shows.
        type(pwd, R.id.etPwdComform, "shorter");
        type(pwd, R.id.etPwd, "shorty");
        host.click(pwd.findViewById(R.id.tvNext));
        assertEquals(pwd.getString(R.string.pwdConfirmError), ShadowToast.getTextOfLatestToast());

        // Empty passwords pass the local checks, so the request goes out and the server rejects
        // the code.
        type(pwd, R.id.etPwd, "");
        type(pwd, R.id.etPwdComform, "");
        host.click(pwd.findViewById(R.id.tvNext));
        host.await("the code refused", () -> "Wrong or expired SMS code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppHost.state().userByAccount("13800000022"));
        // After the refusal no user exists for the number and no further screen has been started.
        assertNull(shadowOf(pwd).peekNextStartedActivity());
    }

    @Test
    public void phoneCanBeCorrectedOnceTheCountdownEnds()
    {
        Activity regist = openAndSendCode("13800000023");
        // What the countdown sends when its minute is up.
        ((RegistSmsAct) regist).handler.obtainMessage(2).sendToTarget();
        // Runs the posted message so the re-enabled state can be checked.
        host.idle();
        assertTrue(regist.findViewById(R.id.tvSendCaptcha).isEnabled());
        assertTrue(regist.findViewById(R.id.etPhone).isEnabled());
    }

    /** Launcher to the phone screen; a bad number keeps sending off, a good one sends and starts the countdown. */
    private Activity openAndSendCode(String mobile)
    {
        // Registration here needs invite-only turned off on the stub server.
        AppHost.state().inviteOnly = false;
        Activity launcher = host.launch();
        host.click(launcher.findViewById(R.id.tvRegister));
        Activity regist = next(launcher);
        assertTrue(regist instanceof RegistSmsAct);
        TextView send = (TextView) regist.findViewById(R.id.tvSendCaptcha);
        type(regist, R.id.etPhone, mobile);
        assertTrue(send.isEnabled());
        // Dropping the first digit leaves the number one digit short, and the send button turns
        // off.
        type(regist, R.id.etPhone, mobile.substring(1));
        assertFalse(send.isEnabled());
        type(regist, R.id.etPhone, mobile);
        host.click(send);
        // Sending counts as done once the button shows a running count: digits, a space, then the
        // unit.
        host.await("the countdown", () -> send.getText().toString().matches("\\d+ 秒"));
        assertFalse(send.isEnabled());
        assertFalse(regist.findViewById(R.id.etPhone).isEnabled());
        return regist;
    }

    private void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String awaitNext(Activity from)
    {
        host.await("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        // Peeks rather than consumes, so next can still follow the same activity.
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    private Activity next(Activity from)
    {
        awaitNext(from);
        return host.follow(from);
    }
}
