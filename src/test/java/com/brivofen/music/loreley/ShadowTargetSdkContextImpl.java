/*
 * Swaps in a ContextImpl shadow whose service-intent check runs Robolectric's inherited check only
 * when the running application targets LOLLIPOP (21) or higher; for lower targets every service
 * intent passes unchecked.
 */
package com.brivofen.music.loreley;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android refuses a service intent with neither component nor package only for apps that target 21 or
 * later; Robolectric refuses it always. The app targets 19 and binds its services by action, so the host
 * keeps Android's rule (robolectric.properties names this shadow).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl
{
    @Override
    protected void validateServiceIntent(Intent service)
    {
        // The target level is read from the current application on each call, so it follows
        // whatever application the running test has set up.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
        {
            super.validateServiceIntent(service);
        }
    }
}
