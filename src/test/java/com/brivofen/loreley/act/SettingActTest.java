/*
 * Runs one pass over the settings screen. Two switches are turned on and read back from the user
 * preferences, and a file in a cache subfolder must be gone after clearing. Logout, confirmed in
 * its popup, must open the launcher, drop the token both locally and on the stub server, and
 * finish the main screen.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: toggles kept, cache cleared (folders too), logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void togglesClearCacheAndLogout() throws IOException
    {
        MineEntry entry = new MineEntry(host);
        SettingAct setting = entry.openSettings();

        // Both preferences default to false here, so each click must be what turns its value to
        // true.
        host.click(setting.findViewById(R.id.tbAllowMsgPush));
        host.click(setting.findViewById(R.id.tbAllowChatPrivately));
        assertTrue(MineEntry.userPrefs().getBoolean("allowPush", false));
        assertTrue(MineEntry.userPrefs().getBoolean("chatPrivatelyLimit", false));

        // The file sits in a subfolder, so clearing is shown to reach nested folders and not only
        // files at the top of the cache directory.
        File cached = new File(setting.getCacheDir(), "images/cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        host.click(setting.findViewById(R.id.rlClearCache));
        assertFalse(cached.exists());
        assertEquals(setting.getString(R.string.clearCacheSuc), ShadowToast.getTextOfLatestToast());

        host.click(setting.findViewById(R.id.tvLogout));
        // Logout asks first in a popup window; its left button is the one that goes on to the
        // launcher.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        host.click(confirm.getContentView().findViewById(R.id.tvTowBtnWindowLeft));
        // The launcher may start only after further looper work, so the test polls with await;
        // peek leaves the intent in place for the read below.
        host.await("the launcher", () -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LauncherAct.class.getName(), next.getComponent().getClassName());
        assertNull(MineEntry.userPrefs().getString("access_token", null));
        assertNull(AppHost.state().userByToken(entry.user.accessToken));
        assertTrue(entry.main.isFinishing());
    }
}
