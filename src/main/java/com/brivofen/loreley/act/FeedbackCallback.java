/*
 * Relays the outcome of a feedback request to the FeedbackAct handler: success posts 102 with no
 * data, and failure posts 101 with the error type in arg1 and arg2 and an array of error, toast
 * and alert text.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class FeedbackCallback implements JsonAsyncTask.Callback {

	final FeedbackAct activity;

	FeedbackCallback(FeedbackAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object data) {
		activity.handler
				.obtainMessage(102)
				.sendToTarget();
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
