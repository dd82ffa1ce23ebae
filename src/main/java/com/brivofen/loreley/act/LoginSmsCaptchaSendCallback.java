/*
 * Reports the send-captcha request result to LoginSmsCaptchaAct's handler. Success posts 202,
 * which disables the send button and starts the countdown. An error posts 201 with mode in arg1
 * and {errorCode, subErrorCode, networkError} as obj; dataError is dropped.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class LoginSmsCaptchaSendCallback implements JsonAsyncTask.Callback {

    final LoginSmsCaptchaAct activity;

    LoginSmsCaptchaSendCallback(final LoginSmsCaptchaAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object result) {
        activity.handler.obtainMessage(202).sendToTarget();

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(final int mode, final String errorCode, final String subErrorCode, final String networkError, final String dataError) {
        activity.handler.obtainMessage(201, mode, mode, new String[]{errorCode, subErrorCode, networkError}).sendToTarget();
    }
}
