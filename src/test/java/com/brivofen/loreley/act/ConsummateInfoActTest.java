/*
 * Tests the profile-completion screen a user reaches after a first login. openAfterLogin logs in
 * through the launcher and login screens and asserts the landing activity is ConsummateInfoAct.
 * placeDevice fakes a location fix and the Geocoder's address so the screen can fill in the city
 * by itself. One test completes every field, including an avatar returned by the image picker. The
 * other has no location and walks the validation toasts and the province and city pickers. Both
 * end with MainAct started and the stub user updated.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

/** Complete the profile after the first login: avatar, nickname, gender and location, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConsummateInfoActTest
{
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void completesProfileWithAvatarAndLocatedCity() throws Exception
    {
        // The shown location is the locality and sub-locality joined by a space, "杭州市 西湖区"; the
        // province is left out.
        placeDevice(30.25, 120.14, "浙江省", "杭州市", "西湖区");
        State.User user = AppHost.state().addUser("13800000061", "secret61");
        // The user exists on the stub server with these credentials but has no profile yet.
        Activity info = openAfterLogin("13800000061", "secret61");
        TextView location = (TextView) info.findViewById(R.id.tvLocation);
        host.await("the located city", () -> location.getText().length() > 0);
        assertEquals("杭州市 西湖区", location.getText().toString());

        host.click(info.findViewById(R.id.ivHead));
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertEquals(LocalImageDirSelectAct.class.getName(), picker.getComponent().getClassName());
        // The avatar picker is asked to crop; the test answers as the picker would, with a 16x16
        // PNG path under outFilePath.
        assertTrue(picker.getBooleanExtra("isNeedCut", false));
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked))
        {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("outFilePath", picked.getPath()));
        host.idle();

        ((EditText) info.findViewById(R.id.etNickName)).setText("Dora");
        // Choosing llFemale is stored as gender 0, while llMale in the next test gives 1.
        host.click(info.findViewById(R.id.llFemale));
        host.click(info.findViewById(R.id.tvComplete));
        host.await("the main screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(MainAct.class.getName(), shadowOf(info).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("Dora", user.nickname);
        assertEquals("杭州市 西湖区", user.city);
        assertEquals(0, user.gender);
        assertTrue(user.profileInit);
        assertNotNull(user.avatar);
        // The avatar must name a stored file with content, which shows the image was uploaded.
        assertTrue(AppHost.state().file(user.avatar).length > 0);
    }

    @Test
    public void unlocatedDeviceNeedsPickedCityAndEveryField()
    {
        // No placeDevice here, so locating fails and a locateFailed toast appears.
        State.User user = AppHost.state().addUser("13800000062", "secret62");
        Activity info = openAfterLogin("13800000062", "secret62");
        String located = info.getString(R.string.locateFailed);
        host.await("the location failure", () -> located.equals(ShadowToast.getTextOfLatestToast()));

        // Completing checks fields in order: the nickname first, then the location, then the
        // gender. Each gap stops with its own toast.
        host.click(info.findViewById(R.id.tvComplete));
        assertEquals(info.getString(R.string.emptyNickName), ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.etNickName)).setText("Eli");
        host.click(info.findViewById(R.id.tvComplete));
        assertEquals(info.getString(R.string.emptyLocation), ShadowToast.getTextOfLatestToast());

        host.click(info.findViewById(R.id.tvLocation));
        Activity provinces = host.follow(info);
        pick(provinces, "广东省");
        // The province picker must list 34 entries; the city picker after it lists 21 for 广东省.
        assertEquals(34, ((ListView) provinces.findViewById(R.id.listView)).getAdapter().getCount());
        Activity cities = host.follow(provinces);
        pick(cities, "东莞市");
        assertEquals(21, ((ListView) cities.findViewById(R.id.listView)).getAdapter().getCount());
        // Results travel up one level at a time: cities to provinces, then provinces to the
        // profile screen. A picked location shows as province and city joined by a space.
        returnResult(cities, provinces);
        returnResult(provinces, info);
        assertEquals("广东省 东莞市", ((TextView) info.findViewById(R.id.tvLocation)).getText().toString());

        host.click(info.findViewById(R.id.tvComplete));
        assertEquals(info.getString(R.string.emptySex), ShadowToast.getTextOfLatestToast());
        // While the gender is missing, no activity is started.
        assertNull(shadowOf(info).peekNextStartedActivity());
        host.click(info.findViewById(R.id.llMale));
        host.click(info.findViewById(R.id.tvComplete));
        host.await("the main screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("广东省 东莞市", user.city);
        assertEquals(1, user.gender);
    }

    /** A last known fix, and the address Android's Geocoder gives for it. */
    private void placeDevice(double lat, double lng, String province, String city, String district)
    {
        // Both location permissions are granted and the network provider is enabled with a last
        // known fix stamped now.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        // The Geocoder is read by reflection from the app's locationClient, so its shadow returns
        // this one address for any lookup.
        Geocoder geocoder = ReflectionHelpers.getField(((LoreleyApp) app).locationClient, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    /** A first login sends the user on to this screen. */
    private Activity openAfterLogin(String account, String pwd)
    {
        // The stub server's inviteOnly flag is turned off before logging in.
        AppHost.state().inviteOnly = false;
        Activity launcher = host.launch();
        host.click(launcher.findViewById(R.id.tvLogin));
        host.await("the login screen", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity login = host.follow(launcher);
        ((EditText) login.findViewById(R.id.etPhoneEmail)).setText(account);
        ((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
        host.click(login.findViewById(R.id.tvComplete));
        host.await("the profile screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity info = host.follow(login);
        assertTrue(info instanceof ConsummateInfoAct);
        return info;
    }

    private void pick(Activity picker, String name)
    {
        ListView list = (ListView) picker.findViewById(R.id.listView);
        // Each row view is built from the adapter and the one whose tvProCity matches is clicked.
        // If none matches, the test fails naming the entry.
        host.await("the regions", () -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvProCity);
            if (name.equals(row.getText().toString()))
            {
                host.click(row);
                return;
            }
        }
        fail(name + " not listed");
    }

    private void returnResult(Activity child, Activity parent)
    {
        // The child must already be finishing. Its result code and intent are then replayed into
        // the parent, with the child's own intent as the request, and the queue is idled.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        host.idle();
    }
}
