package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.ImSrv;

final class MainServiceConnection implements ServiceConnection {
    final MainAct activity;

    MainServiceConnection(MainAct mainAct) {
        this.activity = mainAct;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // imService is set before the calls below, since connect is called through it;
        // onServiceDisconnected sets it back to null.
        activity.imService = ((ImSrv.LocalBinder) iBinder).getService();
        activity.initViews();
        activity.loadMessagesFromDb();
        activity.imService.connect();
        activity.refreshMainPage();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        activity.imService = null;
    }

}
