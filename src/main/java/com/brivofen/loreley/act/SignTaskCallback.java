/*
 * Handles a successful sign-in action. It marks the app's user flag, appends a local SignInData
 * stamped with the current time in seconds, and sends 102 so SignHandler sets RESULT_OK, updates
 * the sign button and redraws the records. Errors are sent as 101.
 */
package com.brivofen.loreley.act;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.SignInData;

/**
 * 签入任务回调
 * 
  */
final class SignTaskCallback implements JsonAsyncTask.Callback {
	final SignAct signAct;

	/**
	 * @param signAct
	 */
	SignTaskCallback(SignAct signAct) {
		this.signAct = signAct;
	}

	@Override
	public final void onSuccess(final Object data) {
		final String output = (String) data;
		// The application object must be a LoreleyApp, otherwise the cast throws.
		LoreleyApp app = (LoreleyApp) signAct.getApplication();
		// The new record is built locally instead of being parsed from output. For example,
		// 12345678 ms becomes the string "12345" through integer division by 1000.
		app.setUserFlag("is_signined");

		//增加签入记录
		signAct.signRecords.add(new SignInData(String.valueOf(System.currentTimeMillis() / 1000)));
		//在handler中显示成功提示
		signAct.handler.obtainMessage(102, output).sendToTarget();
	}

	/**
	 * 101 is separate from the list-loading error code 111, although SignHandler shows both the
	 * same way.
	 */
	@Override
	public final void onError(final int errType, final String errCode,
			final String errText, final String errDesc, final String actions) {
		//在handler中显示失败提示
		signAct.handler.obtainMessage(101, errType, errType,
				new String[] { errCode, errText, errDesc }).sendToTarget();
	}

	@Override
	public final void onComplete() {

	}
}
