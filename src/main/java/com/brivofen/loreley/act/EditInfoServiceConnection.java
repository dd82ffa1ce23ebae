package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class EditInfoServiceConnection implements ServiceConnection {

	final EditInfoAct activity;

	EditInfoServiceConnection(EditInfoAct activity) {
		this.activity = activity;
	}

	/**
	 * The binder must be an HttpService.ServiceHolder or the cast fails. initViews runs only
	 * after serviceApi is set.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.serviceApi = ((HttpService.ServiceHolder) binder).getService();
		activity.initViews();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// serviceApi can be null after this.
		activity.serviceApi = null;
	}
}
