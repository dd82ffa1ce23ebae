/*
 * Relays the result of the captcha-sending request to RegistSmsAct's handler. An error becomes
 * message 101, and a success becomes message 102 carrying the response string.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class CaptchaSendCallback implements JsonAsyncTask.Callback {
	
	final RegistSmsAct activity;
	
	CaptchaSendCallback(final RegistSmsAct act) {
		activity = act;
	}

	@Override
	public void onComplete() {
	}
	
	@Override
	public void onError(final int code, final String errorMsg, final String when,
			final String alert, final String toast) {

		// The code travels in both arg1 and arg2. The handler's 101 case reads text[0] and
		// text[1], and the toast argument is not forwarded.
		activity.handler.obtainMessage(101, code, code,
				new String[] {errorMsg, when, alert}).sendToTarget();
	}
	
	@Override
	public void onSuccess(final Object result) {
		final String data = (String) result;							

		activity.handler.obtainMessage(102, data).sendToTarget();
	}
}
