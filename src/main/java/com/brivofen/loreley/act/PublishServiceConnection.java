package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

/** 服务连接类 */
final class PublishServiceConnection implements ServiceConnection {	
	
	/** 发布界面对象引用 */
	final PublishAct activity;
	
	/** 创建服务连接类
	 * @param act	发布界面对象引用
	 */
	PublishServiceConnection(final PublishAct act) {
		activity = act;
	}
	
	@Override
	public void onServiceConnected(ComponentName cName, IBinder service) {
		// The binder must be an HttpService.ServiceHolder. serviceApi is set before
		// initViews so it is ready when that runs.
		activity.serviceApi = ((HttpService.ServiceHolder) service).getService();
		activity.initViews();
	}

	@Override
	public void onServiceDisconnected(ComponentName cName) {
		// serviceApi is null after a disconnect, so users of it must expect null.
		activity.serviceApi = null;
	}
}
