/*
 * Handles the reply to sending a chat message. The first object of the JSON array updates
 * peerUserInfo, the update is saved through ImDbHelper, and the result goes to the handler as 112
 * (success, carrying the raw reply) or 111 (failure). onComplete sends nothing.
 */
package com.brivofen.loreley.act;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.chatdb.ImDbHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 聊天发送消息回调
 * 
 */
final class ChatMsgSendCallback implements JsonAsyncTask.Callback {
	final ChatMsgListAct chatMsgListAct;

	/**
	 * @param chatMsgListAct
	 */
	ChatMsgSendCallback(ChatMsgListAct chatMsgListAct) {
		this.chatMsgListAct = chatMsgListAct;
	}

	@Override
	public final void onSuccess(final Object data) {
		final String output = (String) data;
		try {
			// An empty array makes getJSONObject(0) throw JSONException, which ends in the 111
			// branch below.
			JSONArray obj = new JSONArray(output);
			//更新对话人信息后保存在数据库中
			chatMsgListAct.peerUserInfo.updateFromJson(obj.getJSONObject(0));

			ImDbHelper imDbHelper = ImDbHelper.getInstance(chatMsgListAct.getApplicationContext());
			// saveOtherUserInfo returning -1 is treated as a failed write. peerUserInfo must
			// already be set; ChatMsgListTaskCallback is where it is assigned in the code shown.
			if (imDbHelper.saveOtherUserInfo(chatMsgListAct.peerUserInfo) != -1) {
				//在handler中显示成功提示
				chatMsgListAct.handler.obtainMessage(112, output)
						.sendToTarget();
			} else {
				//在handler中显示失败提示
				String[] errors = new String[3];
				// The failure text comes from the dbOperateError string resource; code and text
				// stay null.
				errors[2] = chatMsgListAct.getResources().getString(R.string.dbOperateError);
				chatMsgListAct.handler.obtainMessage(111, -528647499, -528647499, errors)
						.sendToTarget();
			}
		} catch (final JSONException e) {
			//解析失败时只带错误描述
			String[] errors = new String[3];
			errors[2] = JsonAsyncTask.getDataErrorText();
			// Parse failures use the same message code and constant as database failures, with the
			// generic data-error text.
			chatMsgListAct.handler.obtainMessage(111, -528647499, -528647499, errors)
					.sendToTarget();
		}
	}

	/**
	 * A server or network error goes through the same 111 message as local failures, but with the
	 * real errType and all three strings filled.
	 */
	@Override
	public final void onError(final int errType, final String errCode,
			final String errText, final String errDesc, final String actions) {
		//在handler中显示失败提示
		chatMsgListAct.handler.obtainMessage(111,
				errType, errType, new String[] { errCode, errText, errDesc }).sendToTarget();
	}

	/**
	 * No refresh-stop message is sent here, unlike the list callback's 103.
	 */
	@Override
	public final void onComplete() {

	}
}
