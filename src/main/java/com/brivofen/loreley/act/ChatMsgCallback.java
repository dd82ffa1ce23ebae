/*
 * Passes the result of a JSON request back to ChatMsgListAct through its handler. A failure posts
 * message 131, with the status in both arg slots and the error, extra and msg texts in an array. A
 * success posts message 132 with the returned string.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.AppUtils;

final class ChatMsgCallback implements JsonAsyncTask.Callback {

	final ChatMsgListAct chatActivity;

	ChatMsgCallback(ChatMsgListAct ctx) {
		chatActivity = ctx;
	}

	@Override
	public void onError(int status, String error, String extra, String msg,
			String title) {
		chatActivity.handler
				.obtainMessage(131, status, status,
						new String[] { error, extra, msg }).sendToTarget();
	}

	@Override
	public void onSuccess(Object arg0) {

		String ret = (String) arg0;

		String logText = "ret------->" + ret;
		AppUtils.log();

		// Case 132 in ChatMsgHandler only hides the loading view and does not read this string.
		chatActivity.handler.obtainMessage(132, ret)
				.sendToTarget();

	}

	@Override
	public void onComplete() {
	}
}
