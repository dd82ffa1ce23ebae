/*
 * Second step of the ImgDetailAct service binding: once the download service connects, it is
 * stored on the activity and the media player service is bound next through playerConnection.
 * Disconnecting clears only downSrv.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.DownSrv;
import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;

final class ImgDetailDownServiceConnection implements ServiceConnection {

	final ImgDetailAct activity;

	ImgDetailDownServiceConnection(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.downSrv = ((DownSrv.DownBinder) service).getService();
		// playerBound keeps the return value of bindService; the player connection itself arrives
		// later through its own callback.
		activity.playerBound = activity.bindService(new Intent(
				activity, MediaPlayerSrv.class),
				activity.playerConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.downSrv = null;
	}
}
