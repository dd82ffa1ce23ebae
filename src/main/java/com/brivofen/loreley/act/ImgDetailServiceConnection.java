package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;
import com.brivofen.bz.loreley.service.impl.DownSrv;

final class ImgDetailServiceConnection implements ServiceConnection {

	final ImgDetailAct activity;

	ImgDetailServiceConnection(ImgDetailAct activity) {
		this.activity = activity;
	}

	/**
	 * This is the first link of a binding chain: HttpService, then DownSrv, then MediaPlayerSrv.
	 * downloadBound records whether bindService accepted the request.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.serviceApi = ((HttpService.ServiceHolder) binder).getService();
		activity.downloadBound = activity.bindService(new Intent(activity,
				DownSrv.class), activity.downConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceApi = null;
	}
}
