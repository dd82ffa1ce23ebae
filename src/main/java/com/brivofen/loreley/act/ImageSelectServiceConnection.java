/*
 * Connection for the HTTP service used by ServiceImageSelectAct. On connect it stores the service
 * API, builds the views and starts the first image load; on disconnect it clears the API
 * reference.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

/**
 * 图片选择服务连接器
 * 
  */
final class ImageSelectServiceConnection implements ServiceConnection {
	final ServiceImageSelectAct imageSelectAct;

	/**
	 * @param serviceImageSelectAct
	 */
	ImageSelectServiceConnection(ServiceImageSelectAct serviceImageSelectAct) {
		imageSelectAct = serviceImageSelectAct;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// serviceApi is assigned before initViews and loadImages so both can use it.
		imageSelectAct.serviceApi = ((HttpService.ServiceHolder) binder).getService();

		// The views are built before loading, so the handler's 102 and 103 messages have the grid
		// and refresh layout ready.
		imageSelectAct.initViews();
		imageSelectAct.loadImages(true);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// The already loaded images and flags are left unchanged on disconnect.
		imageSelectAct.serviceApi = null;
	}
}
