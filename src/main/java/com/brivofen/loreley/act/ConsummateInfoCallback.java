/*
 * Forwards the outcome of a JSON request to the ConsummateInfoAct handler: success posts 102 with
 * the response string, and failure posts 101 with the error details.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class ConsummateInfoCallback implements JsonAsyncTask.Callback {

	final ConsummateInfoAct activity;

	ConsummateInfoCallback(ConsummateInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object data) {
		activity.handler
				.obtainMessage(102,
						(String) data).sendToTarget();
	}

	@Override
	public final void onError(int errorType, String errorMsg, String toastMsg,
			String alertMsg, String exceptionMsg) {
		// The error type fills both arg1 and arg2, the array holds the error, toast and alert
		// text, and exceptionMsg is not passed on.
		activity.handler
				.obtainMessage(
						101,
						errorType,
						errorType,
						new String[] { errorMsg, toastMsg, alertMsg }).sendToTarget();
	}

	@Override
	public final void onComplete() {

	}
}
