/*
 * Handles the reply of the chat user-list request. The JSON array is parsed into OtherUserInfo
 * objects, the entries for the own uid and the peer uid are kept on ChatMsgListAct, and the whole
 * list is saved through ImDbHelper. The outcome goes to the activity's handler as what 101
 * (failure), 102 (success) or 103 (stop refreshing).
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.im.extra.OtherUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 即时消息列表任务回调
 * 
  */
final class ChatMsgListTaskCallback implements JsonAsyncTask.Callback {
	final ChatMsgListAct chatMsgListAct;

	/**
	 * @param chatMsgListAct
	 */
	ChatMsgListTaskCallback(ChatMsgListAct chatMsgListAct) {
		this.chatMsgListAct = chatMsgListAct;
	}

	@Override
	public final void onSuccess(Object data) {
		final String output = (String) data;

		try {
			List<OtherUserInfo> otherUsers = new ArrayList<OtherUserInfo>();
			// A reply that is not a JSON array throws JSONException here, and nothing is saved.
			JSONArray obj = new JSONArray(output);
			for (int i = 0; i < obj.length(); i++) {
				// Each element must be an object; the second constructor argument is always 0
				// here.
				OtherUserInfo userInfo = new OtherUserInfo(obj.getJSONObject(i), 0);
				otherUsers.add(userInfo);

				//保存自己和对话人信息以备后来使用
				if (userInfo.getUid().equals(chatMsgListAct.myUid)) {
					chatMsgListAct.myUserInfo = userInfo;
				} else if (userInfo.getUid().equals(chatMsgListAct.toUid)) {
					chatMsgListAct.peerUserInfo = userInfo;
				}
			}
			// The database save happens only after every element has parsed, so a failure midway
			// saves none of the users.
			ImDbHelper imDbHelper = ImDbHelper.getInstance(chatMsgListAct.getApplicationContext());
			imDbHelper.saveOtherUsers(otherUsers);

			//在handler中显示成功提示
			chatMsgListAct.handler.obtainMessage(102, output).sendToTarget();
		} catch (final JSONException e) {
			//解析失败时只带错误描述
			String[] errors = new String[3];
			// Only index 2 (the description) is filled; code and text stay null.
			errors[2] = JsonAsyncTask.getDataErrorText();
			// The same constant is passed as both arg1 and arg2 to mark a local parse failure
			// instead of a server error type.
			chatMsgListAct.handler.obtainMessage(101, -528647499, -528647499, errors)
					.sendToTarget();
		}
	}

	/**
	 * arg1 and arg2 both carry errType, and the array holds code, text and description in that
	 * order; actions is not forwarded.
	 */
	@Override
	public final void onError(final int errType, final String errCode,
			final String errText, final String errDesc, final String actions) {
		//在handler中显示失败提示
		chatMsgListAct.handler.obtainMessage(101,
				errType, errType, new String[] { errCode, errText, errDesc }).sendToTarget();
	}

	/**
	 * Message 103 is sent on completion whether the request succeeded or failed, because it is
	 * separate from the 101/102 messages.
	 */
	@Override
	public final void onComplete() {
		//发送停止刷新通知
		chatMsgListAct.handler.obtainMessage(103)
				.sendToTarget();
	}
}
