/*
 * Connects ConsummateInfoAct to the HTTP service. On connect it stores the API reference and
 * builds the views, and on disconnect it sets the reference to null.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class ConsummateServiceConnection implements ServiceConnection {

	final ConsummateInfoAct consummateActivity;

	ConsummateServiceConnection(ConsummateInfoAct ctx) {
		consummateActivity = ctx;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		HttpService.ServiceHolder binder = (HttpService.ServiceHolder) service;
		consummateActivity.serviceApi = binder.getService();
		// Connecting only stores serviceApi and calls initViews; nothing is loaded here.
		consummateActivity.initViews();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// From here on, serviceApi stays null until the service binds again.
		consummateActivity.serviceApi = null;
	}
}
