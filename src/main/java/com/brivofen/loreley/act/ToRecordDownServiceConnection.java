/*
 * First step of ToRecordAct's service setup. When the download service connects, it is stored and
 * the media player service is bound with the activity's playerConnection. The remaining setup and
 * the sample download continue in ToRecordMediaServiceConnection.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.DownSrv;
import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;

/**
 * 录制页下载service连接器
 * 
  */
final class ToRecordDownServiceConnection implements ServiceConnection {
	final ToRecordAct toRecordAct;

	/**
	 * @param toRecordAct
	 */
	ToRecordDownServiceConnection(ToRecordAct toRecordAct) {
		this.toRecordAct = toRecordAct;
	}

	/**
	 * The player service is bound only after the download service is held, so the later download
	 * start has both services.
	 */
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		//设置下载service接口
		toRecordAct.downService = ((DownSrv.DownBinder) binder).getService();
		//绑定媒体播放service
		toRecordAct.playerBound = toRecordAct.bindService(new Intent(toRecordAct,
				MediaPlayerSrv.class), toRecordAct.playerConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only downService is cleared; the player binding and playerBound keep their state.
		toRecordAct.downService = null;
	}
}
