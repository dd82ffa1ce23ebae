// Stand-in for the TuSDK image SDK (org.lasque.tusdk.core.TuSdk), which no package registry
// serves. init only registered the app key with the SDK: a no-op here.
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdk
{

    public static void init(Context context, String appKey)
    {
    }
}
