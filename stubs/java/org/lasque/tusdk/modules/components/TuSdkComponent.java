// Stand-in for the TuSDK image SDK (org.lasque.tusdk.modules.components.TuSdkComponent), which no
// package registry serves: the base of the ready-made components.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent
{
    /** Told when the component is done: result.imageSqlInfo.path, or an error. */
    public interface TuSdkComponentDelegate
    {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    protected final Activity activity;
    protected TuSdkComponentDelegate delegate;

    protected TuSdkComponent(Activity activity)
    {
        this.activity = activity;
    }

    public TuSdkComponent setDelegate(TuSdkComponentDelegate delegate)
    {
        this.delegate = delegate;
        return this;
    }

    public abstract void showComponent();
}
