/*
 * Forwards a password-change request result to ChangePwdAct's handler. An error becomes message
 * 101 with its code and texts, and a success becomes an empty message 102, so the success payload
 * is never read.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class ChangePwdCallback implements JsonAsyncTask.Callback {

	// ======================================== 成员变量 ========================================
	
	final ChangePwdAct activity;
	
	ChangePwdCallback(final ChangePwdAct act) {
		activity = act;
	}

	@Override
	public void onComplete() {
	}
	
	@Override
	public void onError(final int code, final String errorMsg, final String when,
			final String alert, final String toast) {

		// The array order is errorMsg, when, alert, and the toast argument is dropped.
		activity.handler.obtainMessage(101, code, code,
				new String[] {errorMsg, when, alert}).sendToTarget();
	}
	
	@Override
	public void onSuccess(final Object result) {
		activity.handler.sendEmptyMessage(102);
	}
}
