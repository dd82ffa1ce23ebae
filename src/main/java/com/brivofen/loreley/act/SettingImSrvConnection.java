/*
 * Second step of SettingAct's binding chain: after SettingServiceConnection binds the HTTP service
 * and calls bindImService, this connection receives the instant-message service, stores it and
 * then builds the views.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.service.impl.ImSrv;

/**
 * 设置即时消息service连接器
 * 
  */
final class SettingImSrvConnection implements ServiceConnection {
	final SettingAct settingAct;

	/**
	 * @param settingAct --启用活动
	 */
	SettingImSrvConnection(SettingAct settingAct) {
		this.settingAct = settingAct;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		// The binder must be an ImSrv.LocalBinder; this is the only place shown that sets
		// imService.
		settingAct.imService = ((ImSrv.LocalBinder) binder).getService();
		// initViews waits until both services are bound.
		settingAct.initViews();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// After this, SettingHandler's 102 case would have no service to disconnect until the next
		// connect.
		settingAct.imService = null;
	}
}
