// Stand-in for the TuSDK image SDK (org.lasque.tusdk.modules.components.TuSdkHelperComponent),
// which no package registry serves. It opens each component (see TuFragment) as a screen of its
// own, a TuFragmentActivity.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

public class TuSdkHelperComponent
{
    private final Activity activity;

    public TuSdkHelperComponent(Activity activity)
    {
        this.activity = activity;
    }

    /** Shows the component as a new screen; the animation flag has no effect here. */
    public void presentModalNavigationActivity(TuFragment fragment, boolean animated)
    {
        TuFragmentActivity.present(activity, fragment);
    }

    /** Shows the component as the next screen. */
    public void pushModalNavigationActivity(TuFragment fragment)
    {
        TuFragmentActivity.present(activity, fragment);
    }
}
