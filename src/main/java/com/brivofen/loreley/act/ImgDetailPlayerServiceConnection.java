package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;

final class ImgDetailPlayerServiceConnection implements ServiceConnection {

	final ImgDetailAct activity;

	ImgDetailPlayerServiceConnection(ImgDetailAct activity) {
		this.activity = activity;
	}

	/**
	 * Last link of the chain. initViews runs before the receiver is registered, so broadcasts
	 * arrive with playerSrv already set.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.playerSrv = ((MediaPlayerSrv.LocalBinder) service)
				.getService();
		activity.initViews();
		activity.refreshViews();
		activity.registerPlayerReceiver();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.playerSrv = null;
	}
}
