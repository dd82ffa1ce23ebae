// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no package
// registry serves. Analytics only: every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent
{

    public static void setSessionContinueMillis(long millis)
    {
    }

    public static void openActivityDurationTrack(boolean track)
    {
    }

    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }

    public static void onPageStart(String pageName)
    {
    }

    public static void onPageEnd(String pageName)
    {
    }

    public static void updateOnlineConfig(Context context)
    {
    }
}
