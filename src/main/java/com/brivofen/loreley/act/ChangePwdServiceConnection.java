/*
 * Binds ChangePwdAct to the HTTP service: on connect it stores the service on the activity and
 * then builds the views, and on disconnect it sets serviceApi back to null, so code that runs
 * afterwards sees null.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class ChangePwdServiceConnection implements ServiceConnection {

	final ChangePwdAct activity;

	ChangePwdServiceConnection(ChangePwdAct changePwdAct) {
		this.activity = changePwdAct;
	}

	/**
	 * The binder must be an HttpService.ServiceHolder. initViews runs only after serviceApi
	 * is set.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.serviceApi = ((HttpService.ServiceHolder) binder).getService();
		activity.initViews();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceApi = null;
	}
}
