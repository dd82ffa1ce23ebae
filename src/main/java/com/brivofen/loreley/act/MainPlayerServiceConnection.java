/*
 * First step of MainAct's binding chain. The HttpService is stored as serviceApi, and the media
 * player service is then bound by action with mediaConnection, whose callback goes on to bind the
 * download service.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class MainPlayerServiceConnection implements ServiceConnection {
    final MainAct activity;

    MainPlayerServiceConnection(final MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder rawBinder) {
        HttpService.ServiceHolder binder = (HttpService.ServiceHolder) rawBinder;
        activity.serviceApi = binder.getService();
        final Intent mediaServiceIntent = new Intent("com.brivofen.bz.loreley.isrv.iml.MediaPlayerSrv.Action");
        // serviceBound records the result of this media bind, not of the HttpService bind that
        // triggered it. A disconnect clears only serviceApi and leaves the media binding in place.
        activity.serviceBound = activity.bindService(mediaServiceIntent, activity.mediaConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.serviceApi = null;
    }
}
