/*
 * Starts the app through its launcher against the stub server's State. With inviteOnly off,
 * tapping login reports the device and opens the password login. With it on, register opens an
 * invite window that refuses an unknown code and admits the device for a code the state issues.
 * The last test calls the launcher's window helpers directly, first with null texts and then with
 * real ones, and checks that a window shown again shows its new title and message.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app starts from its launcher, reports the device and lets it in, or asks for an invite code; its windows show
 * the titles they are given again. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void deviceLetInGoesOnToLogin()
    {
        // inviteOnly lives in the shared server state, so each test sets it for itself before
        // launching.
        AppHost.state().inviteOnly = false;
        Activity launcher = host.launch();
        assertTrue(launcher instanceof LauncherAct);
        // The intro pager holds three pages.
        assertEquals(3, ((ViewPager) launcher.findViewById(R.id.viewPager)).getAdapter().getCount());

        host.click(launcher.findViewById(R.id.tvLogin));
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes it
        // off.
        host.await("the login screen", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginPhoneOrEmailAct.class.getName(), next.getComponent().getClassName());
        // The server now has a record for the device id that AppUtils derives, reported with os
        // "Android".
        assertEquals("Android", AppHost.state().device(AppUtils.getDeviceId(launcher)).os);
    }

    @Test
    public void inviteOnlyDeviceNeedsAnIssuedCode()
    {
        AppHost.state().inviteOnly = true;
        Activity launcher = host.launch();
        String device = AppUtils.getDeviceId(launcher);

        host.click(launcher.findViewById(R.id.tvRegister));
        PopupWindow invite = awaitInviteWindow(launcher);

        // A code that was never issued is refused with a toast, and the device stays unadmitted.
        enterCode(invite, "WRONG123");
        host.await("the code refused", () -> "Invalid or used invite code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppHost.state().device(device).admitted);

        // The invite window is looked up again rather than reused, so the issued code goes into
        // whichever invite window is now the latest.
        enterCode(awaitInviteWindow(launcher), AppHost.state().issueInviteCode());
        String accepted = launcher.getString(R.string.invitecodesuccess);
        host.await("the code accepted", () -> accepted.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.state().device(device).admitted);
        // Admission alone starts no further screen.
        assertTrue(shadowOf(launcher).peekNextStartedActivity() == null);
    }

    @Test
    public void windowsShownAgainShowTheirNewTitles()
    {
        AppHost.state().inviteOnly = false;
        LauncherAct launcher = (LauncherAct) host.launch();
        View.OnClickListener none = v -> { };

        // The first call passes a null title; the second, with a title, must leave the title view
        // visible.
        launcher.showInviteWindow(null, "OK", "Join", none);
        launcher.showInviteWindow("Invite code", "OK", "Join", none);
        assertEquals(View.VISIBLE, latestPopup().getContentView().findViewById(R.id.tvInviteWindowTitle).getVisibility());

        // Likewise for the two-button window: after a call with null title and message, a call
        // with both must show both views.
        launcher.showTwoButtonWindow(null, null, "OK", "Quit", none);
        launcher.showTwoButtonWindow("Notice", "Overwrite?", "OK", "Quit", none);
        assertEquals(View.VISIBLE, latestPopup().getContentView().findViewById(R.id.tvTowBtnWindowTitle).getVisibility());
        assertEquals(View.VISIBLE, latestPopup().getContentView().findViewById(R.id.tvTowBtnWindowMsg).getVisibility());

        String[] items = { "Report" };
        int[] colors = { R.color.cdddddd };
        // The sheet is refreshed before it is shown; the title given to showActionSheet must be
        // the one displayed.
        launcher.refreshActionSheet(items, colors, colors, true, (view, position, child) -> { });
        launcher.showActionSheet("Actions", items, colors, colors, (view, position, child) -> { });
        assertEquals("Actions", ((TextView) latestPopup().getContentView().findViewById(R.id.tvActionSheetTitle)).getText().toString());
    }

    /**
     * Waits until the latest popup is showing and contains the invite code field, since another
     * popup could be the latest first.
     */
    private PopupWindow awaitInviteWindow(Activity launcher)
    {
        host.await("the invite window", () -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.etInviteWindowInviteCode) != null);
        return latestPopup();
    }

    private static PopupWindow latestPopup()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Types the code into the window's field and confirms it.
     */
    private void enterCode(PopupWindow invite, String code)
    {
        ((EditText) invite.getContentView().findViewById(R.id.etInviteWindowInviteCode)).setText(code);
        host.click(invite.getContentView().findViewById(R.id.tvInviteWindowSure));
    }
}
