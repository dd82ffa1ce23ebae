/*
 * Forwards the result of the report request to ReportAct's handler: 102 on success, with the reply
 * data ignored, and 101 with the error details on failure. Nothing is sent on completion.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

/**
 * 举报任务回调
 *
 */
final class ReportTaskCallback implements JsonAsyncTask.Callback {
	final ReportAct reportAct;

	/**
	 * @param reportAct
	 */
	ReportTaskCallback(ReportAct reportAct) {
		this.reportAct = reportAct;
	}

	@Override
	public final void onSuccess(final Object data) {
		// The reply payload is not examined; any successful response counts as done.
		reportAct.handler.obtainMessage(102).sendToTarget();
	}

	/**
	 * arg1 and arg2 both carry errType, and the array holds code, text and description; actions is
	 * dropped.
	 */
	@Override
	public final void onError(final int errType, final String errCode,
			final String errText, final String errDesc, final String actions) {
		//在handler中显示失败提示
		reportAct.handler.obtainMessage(101, errType, errType,
				new String[] { errCode, errText, errDesc }).sendToTarget();
	}

	@Override
	public final void onComplete() {

	}
}
