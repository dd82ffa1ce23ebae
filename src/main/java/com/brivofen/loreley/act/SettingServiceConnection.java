/*
 * First step of SettingAct's binding chain: it stores the HTTP service API and then asks the
 * activity to bind the instant-message service, whose connection continues the setup.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

/**
 * 设置服务连接器
 * 
  */
final class SettingServiceConnection implements ServiceConnection {
	final SettingAct settingAct;

	/**
	 * @param settingAct
	 */
	SettingServiceConnection(SettingAct settingAct) {
		this.settingAct = settingAct;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		// serviceApi is set before bindImService, so the later initViews call runs with the HTTP
		// API available.
		settingAct.serviceApi = ((HttpService.ServiceHolder) binder).getService();
		//绑定即时消息服务
		settingAct.bindImService();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the HTTP reference is cleared; imService is handled by its own connection.
		settingAct.serviceApi = null;
	}
}
