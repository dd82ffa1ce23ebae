/*
 * Second step of MainAct's service chain. It stores the MediaPlayerSrv from its LocalBinder in
 * mediaPlayerSrv, then binds the download service by action string with BIND_AUTO_CREATE.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;

final class MainMediaServiceConnection implements ServiceConnection {
    final MainAct activity;

    MainMediaServiceConnection(final MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MediaPlayerSrv.LocalBinder binder = (MediaPlayerSrv.LocalBinder) service;
        activity.mediaPlayerSrv = binder.getService();
        final Intent downloadServiceIntent = new Intent("com.brivofen.bz.loreley.isrv.iml.DownSrv");
        // downloadBound records whether bindService accepted the request. Each new media
        // connection binds again with the same downloadConnection, and a disconnect clears only
        // mediaPlayerSrv.
        activity.downloadBound = activity.bindService(downloadServiceIntent, activity.downloadConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.mediaPlayerSrv = null;
    }
}
