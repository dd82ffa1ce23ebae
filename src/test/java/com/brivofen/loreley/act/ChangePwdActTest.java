/*
 * Changes the password through SettingAct and ChangePwdAct, against the stub server account
 * MineEntry logs in with. open follows the settings row to the form and waits for its submit
 * listener. fill types the three fields, checking that submit stays disabled until the
 * confirmation is filled, then clicks it. The checks read the stored password from entry.user, so
 * they show what the server kept.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the password from the settings; a wrong old password or a differing confirmation is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void changesThePassword()
    {
        MineEntry entry = new MineEntry(host);
        Activity change = open(entry);
        fill(change, "secret1", "secret2", "secret2");
        // On success the activity finishes, after the server answers.
        host.await("the change", change::isFinishing);
        assertEquals(change.getString(R.string.modifySuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("secret2", entry.user.password);
    }

    @Test
    public void wrongOldPasswordIsRefused()
    {
        MineEntry entry = new MineEntry(host);
        Activity change = open(entry);
        fill(change, "wrong1", "secret2", "secret2");
        // This refusal comes from the server, so the test waits for the popup showing the server's
        // message text.
        host.await("the refusal", () -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("The old password is wrong",
                ((TextView) latestPopup().getContentView().findViewById(R.id.tvOneBtnWindowMsg)).getText().toString());
        assertFalse(change.isFinishing());
        assertEquals("secret1", entry.user.password);
    }

    @Test
    public void mismatchedConfirmationIsRefused()
    {
        MineEntry entry = new MineEntry(host);
        Activity change = open(entry);
        fill(change, "secret1", "secret2", "secret3");
        // The mismatch is caught before any request: the toast is already there without waiting,
        // and the server password is unchanged.
        assertEquals(change.getString(R.string.pwdConfirmError), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertEquals("secret1", entry.user.password);
    }

    private Activity open(MineEntry entry)
    {
        SettingAct setting = entry.openSettings();
        host.click(setting.findViewById(R.id.rlChangePwd));
        Activity change = host.follow(setting);
        assertTrue(change instanceof ChangePwdAct);
        // Waits for the submit listener, because clicking before it is set would do nothing.
        host.await("the form", () -> change.findViewById(R.id.tvComplete).hasOnClickListeners());
        return change;
    }

    private void fill(Activity change, String oldPwd, String newPwd, String confirmPwd)
    {
        ((EditText) change.findViewById(R.id.etOldPwd)).setText(oldPwd);
        ((EditText) change.findViewById(R.id.etNewPwd)).setText(newPwd);
        // Submit stays disabled with only the old and new passwords filled.
        assertFalse(change.findViewById(R.id.tvComplete).isEnabled());
        ((EditText) change.findViewById(R.id.etConformPwd)).setText(confirmPwd);
        assertTrue(change.findViewById(R.id.tvComplete).isEnabled());
        host.click(change.findViewById(R.id.tvComplete));
    }

    private static PopupWindow latestPopup()
    {
        // Robolectric's record of the last popup the application showed; null when none has been
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
