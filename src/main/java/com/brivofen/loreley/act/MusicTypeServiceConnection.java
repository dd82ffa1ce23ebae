/*
 * Binds the style screen to the HTTP service: once connected it stores the service, builds the
 * views and requests the styles, in that order, and on disconnection it clears the service.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class MusicTypeServiceConnection implements ServiceConnection {
    final MusicTypeAct activity;

    MusicTypeServiceConnection(MusicTypeAct musicTypeAct) {
        this.activity = musicTypeAct;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Assigned before the other two calls so they run with the service already stored.
        activity.serviceApi = ((HttpService.ServiceHolder) iBinder).getService();
        activity.initViews();
        activity.loadStyles();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        activity.serviceApi = null;
    }

}
