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
	 * Last link of the chain. initPlayer runs before the receiver is registered, so broadcasts
	 * arrive with playerService already set.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.playerService = ((MediaPlayerSrv.LocalBinder) service)
				.getService();
		activity.initPlayer();
		activity.finishWithSwipe();
		activity.registerPlayerReceiver();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.playerService = null;
	}
}
