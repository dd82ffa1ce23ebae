/*
 * Reports a refresh request to ImgDetailAct: success posts 102, which sets RESULT_OK and shows the
 * image and content, and failure posts 101 with the error type and three messages; the response
 * body is not read.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class ImgDetailRefreshCallback implements JsonAsyncTask.Callback {

	final ImgDetailAct activity;

	ImgDetailRefreshCallback(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object data) {
		activity.handler.obtainMessage(
				102).sendToTarget();
	}

	@Override
	public final void onError(int errorType, String errorMsg, String toastMsg,
			String alertMsg, String exceptionMsg) {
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
