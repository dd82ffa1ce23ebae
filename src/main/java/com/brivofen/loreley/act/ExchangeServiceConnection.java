/*
 * Connects ExchangeAct to the HTTP service: the service is stored on the activity and then passed
 * to the static ExchangeAct.initViews, and disconnecting clears the reference.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class ExchangeServiceConnection implements ServiceConnection {

	final ExchangeAct activity;

	ExchangeServiceConnection(ExchangeAct activity) {
		this.activity = activity;
	}

	/**
	 * initViews is called only after serviceApi is set, so it can use the service.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.serviceApi = ((HttpService.ServiceHolder) binder).getService();
		ExchangeAct.initViews(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// From this point serviceApi stays null until the next connect.
		activity.serviceApi = null;
	}
}
