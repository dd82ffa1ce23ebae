/*
 * Reports the result of a delete request to ImgDetailAct: success posts 202, which shows a toast,
 * returns the item position and closes the screen, and failure posts 201 with the error type and
 * messages.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class ImgDetailDeleteCallback implements JsonAsyncTask.Callback {

	final ImgDetailAct activity;

	ImgDetailDeleteCallback(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object data) {
		activity.handler.obtainMessage(
				202).sendToTarget();
	}

	@Override
	public final void onError(int errorType, String errorMsg, String toastMsg,
			String alertMsg, String exceptionMsg) {
		activity.handler
				.obtainMessage(
						201,
						errorType,
						errorType,
						new String[] { errorMsg, toastMsg, alertMsg }).sendToTarget();
	}

	@Override
	public final void onComplete() {

	}
}
