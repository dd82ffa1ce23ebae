/*
 * Connection for SignAct's HTTP service. Once the API is stored it builds the views and
 * immediately requests the sign-in records, whose reply is handled by SignListCallback.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

/**
 * 签入服务连接器
 * 
  */
final class SignServiceConnection implements ServiceConnection {
	final SignAct signAct;

	/**
	 * @param signAct
	 */
	SignServiceConnection(SignAct signAct) {
		this.signAct = signAct;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The API must be set before requestSignData, which runs right after in the same callback.
		signAct.serviceApi = ((HttpService.ServiceHolder) binder).getService();

		// Views are built before the request, so the handler's 112 case has a list to fill.
		signAct.initViews();
		signAct.requestSignData();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		signAct.serviceApi = null;
	}
}
