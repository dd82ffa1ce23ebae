/*
 * Connection for the HTTP service used by ChatMsgListAct. On connect it stores the service API and
 * then binds the instant-message service, so the two bindings happen one after the other. On
 * disconnect it clears serviceApi.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

/**
 * 即时消息列表服务连接器
 * 
 */
final class ChatMsgListServiceConnection implements ServiceConnection {
	final ChatMsgListAct chatMsgListAct;

	/**
	 * @param chatMsgListAct
	 */
	ChatMsgListServiceConnection(ChatMsgListAct chatMsgListAct) {
		this.chatMsgListAct = chatMsgListAct;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be an HttpService.ServiceHolder; any other type makes this cast throw
		// ClassCastException.
		chatMsgListAct.serviceApi = ((HttpService.ServiceHolder) binder).getService();

		//绑定即时消息服务
		chatMsgListAct.bindImService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clearing the field leaves serviceApi null until the service connects again.
		chatMsgListAct.serviceApi = null;
	}
}
