// Stand-in for the Umeng analytics SDK (com.umeng.analytics.AnalyticsConfig), which no package
// registry serves. Analytics only: a no-op.
package com.umeng.analytics;

public class AnalyticsConfig
{

    public static void enableEncrypt(boolean encrypt)
    {
    }
}
