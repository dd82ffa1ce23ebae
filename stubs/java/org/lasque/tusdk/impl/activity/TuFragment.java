// Stand-in for the TuSDK image SDK (org.lasque.tusdk.impl.activity.TuFragment), which no package
// registry serves. As in the SDK, a component is a fragment shown as a screen of its own (in
// TuFragmentActivity, see TuSdkHelperComponent). The stand-in components have no view: they hand
// on to Android's own camera or work on the image directly and report to their delegate.
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment
{
    /** Hides the progress hub; the stand-in shows none. */
    public void hubDismissRightNow()
    {
    }

    /** Closes this component's screen. */
    public void dismissActivityWithAnim()
    {
        if (getActivity() != null)
        {
            getActivity().finish();
        }
    }
}
