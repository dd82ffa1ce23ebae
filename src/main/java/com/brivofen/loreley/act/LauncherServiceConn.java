/*
 * Binds the launcher screen to the HTTP service. On connect it stores the service API and then
 * builds the views; on disconnect it clears the reference.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class LauncherServiceConn
    implements ServiceConnection
{
    final LauncherAct launcherAct;

    LauncherServiceConn(LauncherAct launcheractivity)
    {
        launcherAct = launcheractivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be an HttpService.ServiceHolder. initViews runs only after serviceApi
        // is set.
        launcherAct.serviceApi = ((HttpService.ServiceHolder)ibinder).getService();
        launcherAct.initViews();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // serviceApi stays null until the service connects again, so any later use has to allow
        // for null.
        launcherAct.serviceApi = null;
    }
}
