/*
 * Drives the settings and language screens as a user would: it picks the second language row,
 * confirms it, and hands each finished screen's result back to its opener through Steps.result. It
 * then checks the main screen's tabs, the stored choice, and a settings screen opened only
 * afterwards against the new texts.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import com.brivofen.music.loreley.LoreleyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The language chosen in the settings re-texts the main screen's tabs and the screens opened after. */
@RunWith(RobolectricTestRunner.class)
public class SetLanguageActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void chosenLanguageReTextsTheTabs()
    {
        MineEntry entry = new MineEntry(host);
        Activity setting = entry.openSettings();
        // Before any choice the screens show the default texts, so the later asserts prove a
        // change rather than a fixed string.
        assertEquals("我的", tab(entry, R.id.rbMine));
        assertEquals("退出登录", ((TextView) setting.findViewById(R.id.tvLogout)).getText().toString());
        assertEquals("简体中文", ((TextView) setting.findViewById(R.id.tvCurrLanguage)).getText().toString());

        host.click(setting.findViewById(R.id.rlLanguage));
        Activity language = host.follow(setting);
        assertEquals("语言", ((TextView) language.findViewById(R.id.tvTitleCenter)).getText().toString());
        ListView list = (ListView) language.findViewById(R.id.listViewNoDivider);
        // Row positions count from zero, so child 1 is the second language listed, and the stored
        // setting checked below is 1 as well.
        host.click(list.getChildAt(1).findViewById(R.id.tvTitle));
        // The title bar's right button confirms the choice; Steps.result below asserts that the
        // language screen is then finishing.
        host.click(language.findViewById(R.id.llTitleRight));

        // Results go back in reverse order of opening: language to settings first, then settings
        // to main, so each opener has its child's result before passing its own on.
        Steps.result(host, setting, language);
        Steps.result(host, entry.main, setting);
        assertEquals("首頁", tab(entry, R.id.rbHome));
        assertEquals("動態", tab(entry, R.id.rbActivity));
        assertEquals("訊息", tab(entry, R.id.rbMsg));
        assertEquals("我的", tab(entry, R.id.rbMine));
        assertEquals(1, setting.getSharedPreferences("spNameAppSettings", 0).getInt("userLanguageSetting", -1));
        // A settings screen opened only now must also come up in the new language, not just the
        // screens that received the result.
        assertEquals("登出", ((TextView) entry.openSettings().findViewById(R.id.tvLogout)).getText().toString());
    }

    /** The language is kept in a static field of the app; give the next test the default again. */
    @After
    public void defaultLanguage()
    {
        ((LoreleyApp) RuntimeEnvironment.getApplication()).setLanguage(0, true);
    }

    private static String tab(MineEntry entry, int id)
    {
        return ((TextView) entry.main.findViewById(id)).getText().toString();
    }
}
