/*
 * Opens the settings as a logged-in user through MineEntry and follows each link to its WebView
 * page. assertPage checks, for every page, that it is a WebsAct with the expected title, loaded
 * URL, JavaScript enabled and a ContextHolder registered as the JS bridge. The About list's rows
 * are clicked in order, each paired by index with its page path and title.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.bz.loreley.context.ContextHolder;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The settings' and the About list's pages open in the app's WebView with the JS bridge object. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void pagesOpenInTheWebViewWithTheBridge()
    {
        SettingAct setting = new MineEntry(host).openSettings();
        host.click(setting.findViewById(R.id.rlPlayInfo));
        assertPage(host.follow(setting), R.string.playInfo, "https://www.app.example/info/introduce");

        host.click(setting.findViewById(R.id.rlAbout));
        Activity about = host.follow(setting);
        assertTrue(about instanceof AboutAppAct);
        ListView list = (ListView) about.findViewById(R.id.listViewNoDivider);
        // These two arrays run in parallel: index i is the page path and title of row i in the
        // list.
        String[] pages = { "qa", "team", "eula", "privacy" };
        int[] titles = { R.string.usualQuestions, R.string.productionTeam, R.string.permitAndProtocol, R.string.privateProtect };
        for (int i = 0; i < pages.length; i++)
        {
            host.click(list.getChildAt(i).findViewById(R.id.tvTitle));
            // About pages carry a lang query, but the play-info page above does not.
            assertPage(host.follow(about), titles[i], "https://www.app.example/info/" + pages[i] + "?lang=zh-cn");
        }
    }

    private static void assertPage(Activity page, int title, String url)
    {
        assertTrue(page instanceof WebsAct);
        assertEquals(page.getString(title), ((TextView) page.findViewById(R.id.tvTitleCenter)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.mWebView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The object must be registered under exactly this interface name for the pages' scripts
        // to reach it.
        assertTrue(shadow.getJavascriptInterface("TinghuaJSBridge") instanceof ContextHolder);
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
