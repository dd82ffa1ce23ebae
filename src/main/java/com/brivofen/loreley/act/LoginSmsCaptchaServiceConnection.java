/*
 * Gives the bound HttpService to LoginSmsCaptchaAct as serviceApi and only then calls initViews,
 * so view setup can rely on the service being present. On disconnect serviceApi returns to null,
 * so later callers must allow for that.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

/**
 * The binder must be an HttpService.ServiceHolder or the cast throws.
 */
final class LoginSmsCaptchaServiceConnection implements ServiceConnection {
    final LoginSmsCaptchaAct activity;

    LoginSmsCaptchaServiceConnection(final LoginSmsCaptchaAct activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder rawBinder) {
        HttpService.ServiceHolder binder = (HttpService.ServiceHolder) rawBinder;
        activity.serviceApi = binder.getService();
        activity.initViews();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.serviceApi = null;
    }
}
