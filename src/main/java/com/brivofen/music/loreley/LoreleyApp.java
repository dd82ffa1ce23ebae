/*
 * Sets up process-wide services when the app starts and keeps user, locale and location state for
 * the rest of the app. onCreate restores the saved language, sets up analytics, the Universal
 * Image Loader caches and downloader, TuSdk and a location client; startLocation and stopLocation
 * must follow onCreate because they use that client. User data lives in the spNameUser preferences
 * both as separate keys and as a combined profile JSON, and loadUserInfo, setUserFlag,
 * setUserValue and updateUserInfo keep the cached UserInfo in step with them. getBaseUrl builds
 * the Referer value that setRefererHeader and the RefererInterceptor added by initPicasso send
 * with image requests.
 */
package com.brivofen.music.loreley;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.data.UserInfo;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdk;

public class LoreleyApp extends Application
{

    public static String languageNames[] = {
        "\u7B80\u4F53\u4E2D\u6587", "\u7E41\u9AD4\u4E2D\u6587", "English"
    };
    /**
     * Active language index, handled by setLanguage's cases 0 to 2; static, so getCurrentLanguage
     * returns whatever setLanguage last stored.
     */
    private static int currentLanguage = 0;
    public LocationClient locationClient;
    private BaseLocationListener locationListener;
    public Picasso picasso;
    /**
     * Coordinates kept as text with eight decimals by setLatitude and setLongitude; empty until
     * the first call.
     */
    private String latitude;
    private String longitude;
    /**
     * Created lazily by loadUserInfo and reparsed in place afterwards; stays null until a profile
     * JSON has been stored.
     */
    private UserInfo userInfo;

    public LoreleyApp()
    {
        latitude = "";
        longitude = "";
    }

    public static final int getCurrentLanguage()
    {
        return currentLanguage;
    }

    public static String getRefererKey()
    {
        return "Referer";
    }

    // Rebuilds the stored profile JSON from the single user preferences.
    private String getProfileJson()
    {
        String json = null;
        // Only runs when a profile already exists, so it never creates one; returns null in that
        // case or when building the JSON throws.
        if (PreferenceUtils.getString2(this, "spNameUser", "profile", null) != null)
        {
            JSONObject jsonobject = new JSONObject();
            try
            {
                jsonobject.put("avatar_url", PreferenceUtils.getString2(this, "spNameUser", "avatar_url", ""));
                jsonobject.put("nickname", PreferenceUtils.getString2(this, "spNameUser", "nickname", ""));
                jsonobject.put("city", PreferenceUtils.getString2(this, "spNameUser", "city", ""));
                jsonobject.put("avatar_thumb_url", PreferenceUtils.getString2(this, "spNameUser", "avatar_thumb_url", ""));
                jsonobject.put("gender", PreferenceUtils.getInt2(this, "spNameUser", "gender", 0));
                jsonobject.put("is_signined", PreferenceUtils.getInt2(this, "spNameUser", "is_signined", 0));
                jsonobject.put("credit", PreferenceUtils.getInt2(this, "spNameUser", "credit", 0));
                jsonobject.put("photos_count", PreferenceUtils.getInt2(this, "spNameUser", "photos_count", 0));
                jsonobject.put("favourite", PreferenceUtils.getInt2(this, "spNameUser", "favourite", 0));
                // Writing the rebuilt JSON back under profile lets later loadUserInfo calls see
                // the changed field; absent keys fall back to empty strings or 0.
                PreferenceUtils.putString2(this, "spNameUser", "profile", jsonobject.toString());
                json = jsonobject.toString();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return json;
    }

    public final void setLatitude(double d)
    {
        // Fixed eight decimals: 31.2304 gives "31.23040000" in a locale that uses a dot as decimal
        // mark.
        latitude = String.format("%.8f", new Object[] {
            Double.valueOf(d)
        });
    }

    public final void setLanguage(int language, boolean force)
    {
        // force lets onCreate reapply the saved language even when it equals the current index.
        if (language != currentLanguage || force)
        {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            switch (language)
            {
            // Any other index leaves the locale as it is, but the index is still stored and
            // becomes currentLanguage.
            default:
                break;

            case 1:
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                break;

            case 0:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;

            case 2:
                configuration.locale = Locale.US;
                break;
            }
            // The locale takes effect on this Resources object, and the index is persisted so
            // onCreate restores it on the next launch.
            resources.updateConfiguration(configuration, displayMetrics);
            PreferenceUtils.putInt2(this, "spNameAppSettings", "userLanguageSetting", language);
            currentLanguage = language;
        }
    }

    public final void startLocation(BaseLocationListener listener)
    {
        // A null listener is ignored; locationClient is created in onCreate, so this must not run
        // before it.
        if (listener != null)
        {
            locationListener = listener;
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
        }
    }

    public final void setUserFlag(String s)
    {
        // Marks the key with 1, reloads the cached profile and, unless the key is profile itself,
        // rebuilds profile from the separate keys and reparses it. Example:
        // setUserFlag("is_signined") stores 1 and the rebuilt JSON carries is_signined 1.
        PreferenceUtils.putInt2(this, "spNameUser", s, 1);
        loadUserInfo();
        if (userInfo != null && !"profile".equals(s))
        {
            s = getProfileJson();
            if (s != null)
            {
                userInfo.parse(s);
            }
        }
    }

    public final void setUserValue(String s, String value)
    {
        PreferenceUtils.putString2(this, "spNameUser", s, value);
        loadUserInfo();
        // Writing profile directly skips the rebuild, so the stored JSON is parsed as given
        // instead of being overwritten from the separate keys.
        if (userInfo != null && !"profile".equals(s))
        {
            s = getProfileJson();
            if (s != null)
            {
                userInfo.parse(s);
            }
        }
    }

    public final void setLongitude(double d)
    {
        longitude = String.format("%.8f", new Object[] {
            Double.valueOf(d)
        });
    }

    public final boolean setRefererHeader()
    {
        try
        {
            RefererImageDownloader.setReferer("Referer", getBaseUrl());
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        return true;
    }

    public final boolean updateUserInfo(String json)
    {
        UserInfo info = new UserInfo(json);
        // The && chain stops at the first failed write and returns false; profile is written last,
        // so it is replaced only after every field key was stored. When getJson returns null
        // nothing is written.
        if (info.getJson() != null && PreferenceUtils.putString2(this, "spNameUser", "nickname", info.getNickname()) && PreferenceUtils.putString2(this, "spNameUser", "city", info.getCity()) && PreferenceUtils.putString2(this, "spNameUser", "avatar_url", info.getAvatarUrl()) && PreferenceUtils.putString2(this, "spNameUser", "avatar_thumb_url", info.getAvatarThumbUrl()) && PreferenceUtils.putInt2(getBaseContext(), "spNameUser", "gender", info.getGender()) && PreferenceUtils.putInt2(getBaseContext(), "spNameUser", "credit", info.getCredit()) && PreferenceUtils.putInt2(getBaseContext(), "spNameUser", "favourite", info.getFavourite()) && PreferenceUtils.putInt2(getBaseContext(), "spNameUser", "photos_count", info.getPhotosCount()) && PreferenceUtils.putInt2(getBaseContext(), "spNameUser", "is_signined", info.isSignined()))
        {
            return PreferenceUtils.putString2(this, "spNameUser", "profile", info.getJson());
        } else
        {
            return false;
        }
    }

    public final String getBaseUrl()
        throws PackageManager.NameNotFoundException
    {
        // Built at each use, so it follows the current version name, channel id and stored my_uid;
        // an unset uid leaves the last segment empty. The package lookup can throw
        // NameNotFoundException, which callers turn into false or a printed trace.
        return (new StringBuilder("http://www.app-server.example/restfulclient/android/")).append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName).append("/").append(AppUtils.getChannelId(this)).append("/").append(PreferenceUtils.getString2(this, "spNameUser", "my_uid", "")).toString();
    }

    public final void stopLocation()
    {
        // Only the listener kept by startLocation is unregistered; clearing the field makes a
        // second call skip this step.
        if (locationListener != null && locationClient != null)
        {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
        }
        // The client is stopped only while it runs, so stopLocation can be called repeatedly.
        if (locationClient != null && locationClient.isStarted())
        {
            locationClient.stop();
        }
    }

    public final boolean isNetworkAvailable()
    {
        NetworkInfo networkInfo = ((ConnectivityManager)getSystemService("connectivity")).getActiveNetworkInfo();
        // No active network gives null and so false; otherwise it must be both connected and
        // available.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    public final UserInfo loadUserInfo()
    {
        String profile = PreferenceUtils.getString2(this, "spNameUser", "profile", null);
        // Without a stored profile the existing cache, possibly still null, is returned unchanged.
        if (profile != null)
        {
            if (userInfo == null)
            {
                userInfo = new UserInfo(profile);
            } else
            {
                userInfo.parse(profile);
            }
        }
        return userInfo;
    }

    public final void initPicasso()
    {
        OkHttpClient client = new OkHttpClient();
        // Every request from this Picasso instance passes through the interceptor, which adds the
        // Referer header.
        client.interceptors().add(new RefererInterceptor(this));
        picasso = (new Picasso.Builder(this)).downloader(new OkHttpDownloader(client)).indicatorsEnabled(false).build();
    }

    // Called by MainAct once the user is signed in: the referer carries the stored uid.
    public final void initUserState()
    {
        // Each step rebuilds its state from the stored preferences, so calling this again after
        // the uid changes refreshes the cached profile, the downloader's referer and the Picasso
        // instance.
        loadUserInfo();
        setRefererHeader();
        initPicasso();
    }

    // Called by MainAct before it starts ImSrv; the next getInstance opens a fresh IM database helper.
    public final void initImState()
    {
        ImDbHelper.getInstance(this).closeDatabase();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // On first launch the saved index defaults to currentLanguage, 0; force makes setLanguage
        // apply it anyway.
        int i = PreferenceUtils.getInt2(this, "spNameAppSettings", "userLanguageSetting", currentLanguage);
        setLanguage(i, true);
        // 300000 ms, five minutes, before a resumed app counts as a new analytics session.
        MobclickAgent.setSessionContinueMillis(0x493e0L);
        MobclickAgent.openActivityDurationTrack(false);
        // One sixteenth of the maximum heap in bytes sizes the LRU memory cache; a 256 MB heap
        // gives 16 MB.
        i = (int)(Runtime.getRuntime().maxMemory() >> 4);
        // Three FIFO worker threads; the disk cache lives under AppUtils.getImageCachePath, capped
        // at 1000 files and 0xc800000 bytes (200 MiB), with file names from hash codes, and images
        // are fetched through RefererImageDownloader.
        ImageLoaderConfiguration config = (new ImageLoaderConfiguration.Builder(this)).memoryCacheExtraOptions(1080, 1920).threadPoolSize(3).threadPriority(4).tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(i)).memoryCacheSize(0x200000).memoryCacheSizePercentage(20).diskCache(new UnlimitedDiskCache(new File(AppUtils.getImageCachePath(this)))).diskCacheSize(0xc800000).diskCacheFileCount(1000).diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).imageDownloader(new RefererImageDownloader(this)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // GPS on, device direction requested, a 5000 ms timeout and full address data, which
        // supplies the address, province and city that BaseLocationListener formats.
        option.setOpenGps(true);
        option.setNeedDeviceDirect(true);
        option.setTimeOut(5000);
        option.setAddrType("all");
        locationClient.setLocOption(option);
    }
}
