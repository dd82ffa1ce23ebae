// Stand-in for the TuSDK image SDK (org.lasque.tusdk.core.activity.ActivityObserver), which no
// package registry serves. It only kept the transition animations of the SDK's screens; the
// stand-in screens have none, so the values are just kept.
package org.lasque.tusdk.core.activity;

import org.lasque.tusdk.impl.TuAnimType;

public class ActivityObserver
{
    public static final ActivityObserver ins = new ActivityObserver();

    private TuAnimType animPush;
    private TuAnimType animPop;
    private TuAnimType animDismiss;
    private TuAnimType animPresent;

    public void setAnimPush(TuAnimType type)
    {
        animPush = type;
    }

    public void setAnimPop(TuAnimType type)
    {
        animPop = type;
    }

    public void setAnimDismiss(TuAnimType type)
    {
        animDismiss = type;
    }

    public void setAnimPresent(TuAnimType type)
    {
        animPresent = type;
    }
}
