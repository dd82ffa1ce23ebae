/*
 * Tests profile editing reached from the settings screen, which MineEntry and open() navigate to.
 * The nickname editor rejects a blank name and saves a trimmed one. The two-level place picker
 * returns a province and city that are saved. An image picked with cropping is uploaded as the
 * avatar. Each test checks the screen, the stub user and the profile cached in the user
 * preferences.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Edit the profile from the settings: nickname, city, avatar -> /profile/set. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void nicknameAndCityAreSaved() throws Exception
    {
        MineEntry entry = new MineEntry(host);
        // The starting avatar "anna.jpg" is set so the cached profile's avatar URL can still be
        // checked after the city save.
        AppHost.state().setProfile(entry.user, "Anna", "上海市·上海市", 0);
        synchronized (AppHost.state())
        {
            entry.user.avatar = "anna.jpg";
        }
        Activity edit = open(entry);

        host.click(edit.findViewById(R.id.rlNickName));
        Activity nick = host.follow(edit);
        EditText name = (EditText) nick.findViewById(R.id.etNickName);
        host.await("the nickname", () -> name.getText().toString().equals("Anna"));
        // Spaces only are rejected with the NicknameNull toast; " Bella " is then saved trimmed as
        // "Bella".
        name.setText("   ");
        host.click(nick.findViewById(R.id.llTitleRight));
        assertEquals(nick.getString(R.string.NicknameNull), ShadowToast.getTextOfLatestToast());
        name.setText(" Bella ");
        host.click(nick.findViewById(R.id.llTitleRight));
        host.await("the nickname saved", nick::isFinishing);
        Steps.result(host, edit, nick);
        assertEquals("Bella", text(edit, R.id.tvNickName));
        assertEquals("Bella", entry.user.nickname);

        host.click(edit.findViewById(R.id.rlLocation));
        Activity provinces = host.follow(edit);
        // The first row of each picker is taken. Its text forms the saved location, province and
        // city joined by a middle dot, for example "A·B".
        String province = tapFirstRow(provinces);
        assertEquals(34, ((ListView) provinces.findViewById(R.id.listView)).getAdapter().getCount());
        Activity cities = host.follow(provinces);
        String city = tapFirstRow(cities);
        // The results go back up the chain, passed with 101 and 102 as the request codes.
        MineEntry.deliverResult(cities, provinces, 101);
        MineEntry.deliverResult(provinces, edit, 102);
        String location = province + "\u00B7" + city;
        host.await("the city saved", () -> location.equals(text(edit, R.id.tvLocation)));
        assertEquals(location, entry.user.city);
        assertEquals(528003, shadowOf(edit).getResultCode());
        // The cached profile JSON must hold the new nickname and still give the avatar URL for
        // "anna.jpg".
        JSONObject profile = new JSONObject(MineEntry.userPrefs().getString("profile", null));
        assertEquals("Bella", profile.getString("nickname"));
        assertEquals(AppHost.state().fileUrl("anna.jpg"), profile.getString("avatar_thumb_url"));
    }

    @Test
    public void avatarIsUploaded() throws Exception
    {
        MineEntry entry = new MineEntry(host);
        Activity edit = open(entry);
        host.click(edit.findViewById(R.id.rlChangeHead));
        Activity picker = host.follow(edit);
        assertTrue(picker instanceof LocalImageDirSelectAct);
        // The picker is asked to crop, and the test replies as it would after cropping: a 400x400
        // red JPEG at quality 90, passed back as outFilePath.
        assertTrue(picker.getIntent().getBooleanExtra("isNeedCut", false));

        // What the picker hands back after its crop: the cut image's file.
        File image = new File(edit.getCacheDir(), "cut.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(picker.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("outFilePath", image.getAbsolutePath()));
        String saved = edit.getString(R.string.modifySuccess);
        host.await("the avatar saved", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(entry.user.avatar);
        // The avatar URL stored in preferences must end with the file name the server recorded.
        assertTrue(MineEntry.userPrefs().getString("avatar_url", "").endsWith(entry.user.avatar));
    }

    private Activity open(MineEntry entry)
    {
        SettingAct setting = entry.openSettings();
        host.click(setting.findViewById(R.id.rlEditInfo));
        Activity edit = host.follow(setting);
        assertTrue(edit instanceof EditInfoAct);
        // A click listener on rlNickName is taken as the sign that the screen has loaded the
        // profile.
        host.await("the profile", () -> edit.findViewById(R.id.rlNickName).hasOnClickListeners());
        return edit;
    }

    private String tapFirstRow(Activity picker)
    {
        ListView list = (ListView) picker.findViewById(R.id.listView);
        // Waits for laid-out rows, clicks the first row's tvProCity, and returns that row's text
        // for the caller to compare.
        host.await("the places", () -> list.getChildCount() > 0);
        TextView row = (TextView) list.getChildAt(0).findViewById(R.id.tvProCity);
        host.click(row);
        return row.getText().toString();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
