/*
 * Shared helper that logs in through Steps, keeps the resulting MainAct and user, opens the Mine
 * tab and follows one of its entries to the screen it starts. Construction performs the login, so
 * open and openSettings can be called right away. deliverResult hands a finished picker's result
 * to its caller under a request code the test names.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** A logged-in user's way to the Mine tab's entries: launcher -> MainAct -> Mine tab -> entry. */
final class MineEntry
{
    final AppHost host;
    final MainAct main;
    final State.User user;

    MineEntry(AppHost host)
    {
        this.host = host;
        // Steps.user is read only after loggedIn has run and set it.
        main = (MainAct) Steps.loggedIn(host);
        user = Steps.user;
    }

    /** Opens the Mine tab and taps the given entry of its header (tvSign) or title (llTitleRight). */
    Activity open(int entry)
    {
        host.click(main.findViewById(R.id.rbMine));
        // The tab shows its loading window until the profile is in.
        host.await("the Mine tab", () -> main.mineFragment != null && main.mineFragment.getView() != null
                && userPrefs().getString("profile", null) != null);
        // The entry is found in the Mine fragment's own view, not in the whole activity.
        host.click(main.mineFragment.getView().findViewById(entry));
        return host.follow(main);
    }

    /** Opens the settings entry (the Mine tab's title button) and waits for the screen to be ready. */
    SettingAct openSettings()
    {
        SettingAct setting = (SettingAct) open(R.id.llTitleRight);
        // A listener on the logout row shows that SettingAct has finished setting up.
        host.await("the settings", () -> setting.findViewById(R.id.tvLogout).hasOnClickListeners());
        return setting;
    }

    /**
     * Steps.result for a request code the test names: Robolectric finds a result's request code by
     * the intent alone, so two pickers of one class (province, then city) would share it.
     */
    static void deliverResult(Activity from, Activity to, int requestCode)
    {
        // A result is handed over only from a screen that has already finished.
        assertTrue(from.isFinishing());
        shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static SharedPreferences userPrefs()
    {
        // Mode 0 is private mode; this is the same file name the tests pass to PreferenceUtils.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spNameUser", 0);
    }
}
