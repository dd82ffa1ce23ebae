/*
 * Stores the DownSrv taken from its DownBinder in MainAct.downloadSrv and sets it back to null on
 * disconnect.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.DownSrv;

/**
 * Third step of the binding chain: once downloadSrv is stored, the IM service is bound.
 */
final class MainDownServiceConnection implements ServiceConnection {
    final MainAct activity;

    MainDownServiceConnection(final MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DownSrv.DownBinder binder = (DownSrv.DownBinder) service;
        activity.downloadSrv = binder.getService();

        // Because this is the only place shown that binds IM, the IM service waits for the
        // download service to connect. If that connection never arrives, IM is not bound from this
        // chain.
        activity.bindImService();

    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.downloadSrv = null;
    }
}
