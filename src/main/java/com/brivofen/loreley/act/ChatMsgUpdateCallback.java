/*
 * Handles the reply of a chat update request in the same way as the send callback, but reports
 * with message codes 122 (success) and 121 (failure). The first element of the JSON array is
 * merged into peerUserInfo and saved through ImDbHelper before success is reported.
 */
package com.brivofen.loreley.act;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.chatdb.ImDbHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 即时通讯消息更新回调
 * 
 */
final class ChatMsgUpdateCallback implements JsonAsyncTask.Callback {
	final ChatMsgListAct chatMsgListAct;

	/**
	 * @param chatMsgListAct
	 */
	ChatMsgUpdateCallback(ChatMsgListAct chatMsgListAct) {
		this.chatMsgListAct = chatMsgListAct;
	}

	@Override
	public final void onSuccess(final Object data) {
		final String output = (String) data;
		try {
			// A non-array reply or an empty array both end up in the catch branch and produce
			// message 121.
			JSONArray obj = new JSONArray(output);
			//更新对话人信息后保存在数据库中
			chatMsgListAct.peerUserInfo.updateFromJson(obj.getJSONObject(0));

			ImDbHelper imDbHelper = ImDbHelper.getInstance(chatMsgListAct.getApplicationContext());
			// The handler sees success only after the database write, so a -1 return reports 121
			// even though peerUserInfo has already changed in memory.
			if (imDbHelper.saveOtherUserInfo(chatMsgListAct.peerUserInfo) != -1) {
				//在handler中显示成功提示
				chatMsgListAct.handler.obtainMessage(122, output)
						.sendToTarget();
			} else {
				//在handler中显示失败提示
				String[] errors = new String[3];
				errors[2] = chatMsgListAct.getResources().getString(R.string.dbOperateError);
				// The constant in arg1 and arg2 separates local failures from server errType
				// values.
				chatMsgListAct.handler.obtainMessage(121, -528647499, -528647499, errors)
						.sendToTarget();
			}
		} catch (final JSONException e) {
			//解析失败时只带错误描述
			String[] errors = new String[3];
			errors[2] = JsonAsyncTask.getDataErrorText();
			chatMsgListAct.handler.obtainMessage(121, -528647499, -528647499, errors)
					.sendToTarget();
		}
	}

	/**
	 * The three strings are packed as code, text, description; the handler's error cases read
	 * indexes 0 and 1.
	 */
	@Override
	public final void onError(final int errType, final String errCode,
			final String errText, final String errDesc, final String actions) {
		//在handler中显示失败提示
		chatMsgListAct.handler.obtainMessage(121,
				errType, errType, new String[] { errCode, errText, errDesc }).sendToTarget();
	}

	/**
	 * Nothing is sent on completion.
	 */
	@Override
	public final void onComplete() {

	}
}
