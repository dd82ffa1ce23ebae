/*
 * Binds the nickname screen to the HTTP service: on connection it stores the service on the
 * activity and hands the activity to the static setup of the nickname edit field, and on
 * disconnection it drops the service.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class ModifyNicknameServiceConnection implements ServiceConnection {
    final ModifyNicknameAct activity;

    ModifyNicknameServiceConnection(ModifyNicknameAct modifyNicknameAct) {
        this.activity = modifyNicknameAct;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // serviceApi is assigned before setupNicknameEdit runs and is null again once the service
        // disconnects.
        activity.serviceApi = ((HttpService.ServiceHolder) iBinder).getService();
        ModifyNicknameAct.setupNicknameEdit(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        activity.serviceApi = null;
    }
}
