/*
 * When the HTTP service binds, stores its API on CollectListAct, builds the views and starts the
 * first list load with loadList(true). Unbinding clears the API reference.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class CollectServiceConnection implements ServiceConnection {

	final CollectListAct collectActivity;

	CollectServiceConnection(CollectListAct ctx) {
		collectActivity = ctx;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		HttpService.ServiceHolder binder = (HttpService.ServiceHolder) service;
		collectActivity.serviceApi = binder.getService();
		collectActivity.initViews();
		collectActivity.loadList(true);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the reference is cleared; the views and the list already shown stay as they are.
		collectActivity.serviceApi = null;
	}
}
