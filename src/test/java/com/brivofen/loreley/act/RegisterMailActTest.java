/*
 * Tests mail registration, reached through the phone screen's foreign-register link, against the
 * stub server. openMailScreen turns invite-only off and walks from the launcher through the phone
 * screen to the mail screen; fill sets both passwords before the address. One test completes
 * registration and checks the stored user and preferences. The other shows that the complete
 * button follows the address alone and that unequal passwords are caught before any account is
 * made.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Register by mail from the phone registration screen, then on to the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterMailActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void registersByMail()
    {
        Activity mail = openMailScreen();
        fill(mail, "ann21@mail.example", "secret21", "secret21");
        host.click(mail.findViewById(R.id.tvComplete));
        host.await("the profile screen", () -> shadowOf(mail).peekNextStartedActivity() != null);
        // Only the started screen's class is checked.
        assertEquals(ConsummateInfoAct.class.getName(), shadowOf(mail).peekNextStartedActivity().getComponent().getClassName());
        State.User user = AppHost.state().userByAccount("ann21@mail.example");
        assertEquals("secret21", user.password);
        // The token and uid from the server must be saved under spNameUser.
        assertEquals(user.accessToken, PreferenceUtils.getString2(mail, "spNameUser", "access_token", ""));
        assertEquals(user.uid, PreferenceUtils.getString2(mail, "spNameUser", "my_uid", ""));
    }

    @Test
    public void badMailKeepsCompleteDisabledAndUnequalPasswordsStayLocal()
    {
        Activity mail = openMailScreen();
        fill(mail, "bob21@mail.example", "secret21", "secret12");
        // Complete is enabled though the passwords differ, so its state follows the address and
        // not the password match.
        assertTrue(mail.findViewById(R.id.tvComplete).isEnabled());
        ((EditText) mail.findViewById(R.id.etMail)).setText("bob21@mail");
        // The address without a domain suffix turns complete off.
        assertFalse(mail.findViewById(R.id.tvComplete).isEnabled());

        ((EditText) mail.findViewById(R.id.etMail)).setText("bob21@mail.example");
        host.click(mail.findViewById(R.id.tvComplete));
        assertEquals(mail.getString(R.string.pwdConfirmError), ShadowToast.getTextOfLatestToast());
        // The mismatch is caught on the device, so the server never gets a user for this address.
        assertNull(AppHost.state().userByAccount("bob21@mail.example"));
    }

    private Activity openMailScreen()
    {
        AppHost.state().inviteOnly = false;
        Activity launcher = host.launch();
        host.click(launcher.findViewById(R.id.tvRegister));
        host.await("the phone registration", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity regist = host.follow(launcher);
        host.click(regist.findViewById(R.id.tvforeignRegister));
        Activity mail = host.follow(regist);
        assertTrue(mail instanceof RegisterMailAct);
        return mail;
    }

    private static void fill(Activity mail, String address, String pwd, String confirm)
    {
        ((EditText) mail.findViewById(R.id.etPwd)).setText(pwd);
        ((EditText) mail.findViewById(R.id.etConformPwd)).setText(confirm);
        ((EditText) mail.findViewById(R.id.etMail)).setText(address);
    }
}
