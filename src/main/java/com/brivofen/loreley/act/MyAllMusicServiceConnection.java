/*
 * Binds the music list screen to the HTTP service; once connected it stores the service, builds
 * the views and requests the first page with mark "0", replacing the list, and on disconnection it
 * clears the service.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class MyAllMusicServiceConnection implements ServiceConnection {
    final MyAllMusicAct activity;

    MyAllMusicServiceConnection(MyAllMusicAct myAllMusicAct) {
        this.activity = myAllMusicAct;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.serviceApi = ((HttpService.ServiceHolder) iBinder).getService();
        activity.initViews();
        activity.requestMusicList("0", false);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        activity.serviceApi = null;
    }
}
