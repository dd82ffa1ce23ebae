/*
 * Connects ChatMsgListAct to the IM service. On connect it stores the service, registers the IM
 * receiver, looks up both users' records in ImDbHelper, and then either loads history directly or
 * loads the user records first. On disconnect it clears the service reference.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.bz.loreley.service.impl.ImSrv;

final class ChatMsgServiceConnection implements ServiceConnection {

	final ChatMsgListAct chatActivity;

	ChatMsgServiceConnection(ChatMsgListAct ctx) {
		chatActivity = ctx;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ImSrv.LocalBinder binder = (ImSrv.LocalBinder) service;
		chatActivity.imService = binder.getService();

		// Registration happens right after imService is set. ChatMsgReceiver uses imService to
		// send reports.
		chatActivity.registerImReceiver();

		// Either lookup can return null, and the branch below picks loadUserInfos unless both
		// users were found.
		chatActivity.myUserInfo = ImDbHelper
				.getInstance(
						(LoreleyApp) chatActivity.getApplication())
				.findOtherUser(ImDbHelper.TimeRange.TIME_IN, chatActivity.myUid);
		chatActivity.peerUserInfo = ImDbHelper
				.getInstance(
						(LoreleyApp) chatActivity.getApplication())
				.findOtherUser(ImDbHelper.TimeRange.TIME_IN, chatActivity.toUid);
		if (chatActivity.myUserInfo == null
				|| chatActivity.peerUserInfo == null) {
			chatActivity.loadUserInfos();
		} else {
			chatActivity.loadHistory();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the service reference is cleared here. myUserInfo, peerUserInfo and the registered
		// receiver are left as they are.
		chatActivity.imService = null;
	}
}
