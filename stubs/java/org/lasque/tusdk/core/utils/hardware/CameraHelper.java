// Stand-in for the TuSDK image SDK (org.lasque.tusdk.core.utils.hardware.CameraHelper), which no
// package registry serves.
package org.lasque.tusdk.core.utils.hardware;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class CameraHelper
{
    /**
     * Returns true, after showing an alert, when the device has no camera; false otherwise.
     */
    public static boolean showAlertIfNotSupportCamera(Context context)
    {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
        {
            return false;
        }
        new AlertDialog.Builder(context).setMessage("This device has no camera.")
                .setPositiveButton(android.R.string.ok, null).show();
        return true;
    }
}
