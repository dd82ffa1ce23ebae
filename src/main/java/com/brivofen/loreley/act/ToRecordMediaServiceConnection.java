/*
 * Second step of ToRecordAct's setup. When the media player service connects, it is stored, the
 * playback receiver is registered, the views are built and the sample download is started.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;

/**
 * 录制页媒体服务连接器
 * 
  */
final class ToRecordMediaServiceConnection implements ServiceConnection {
	final ToRecordAct toRecordAct;

	/**
	 * @param toRecordAct
	 */
	ToRecordMediaServiceConnection(ToRecordAct toRecordAct) {
		this.toRecordAct = toRecordAct;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		// The binder must be a MediaPlayerSrv.LocalBinder.
		toRecordAct.playerService = ((MediaPlayerSrv.LocalBinder) binder).getService();
		//注册播放接收器
		toRecordAct.registerPlayReceiver();
		// The receiver is registered before the download starts, and the download is started last,
		// once the player service is held.
		toRecordAct.initViews();
		toRecordAct.startSampleDownload();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Receiver and views stay as they are; only the service reference is cleared.
		toRecordAct.playerService = null;
	}
}
