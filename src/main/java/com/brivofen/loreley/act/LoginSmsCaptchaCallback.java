/*
 * Handles the SMS-captcha login response for LoginSmsCaptchaAct. It saves access_token and uid
 * under "spNameUser", then posts 102 with profile_init_flag, which LoginSmsCaptchaHandler uses to
 * choose between ConsummateInfoAct and MainAct.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginSmsCaptchaCallback implements JsonAsyncTask.Callback {

    final LoginSmsCaptchaAct activity;

    LoginSmsCaptchaCallback(final LoginSmsCaptchaAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object result) {

        try {
            JSONObject resultObj = new JSONObject((String) result);
            // The token is written before "uid" and "profile_init_flag" are read. A response
            // missing either key therefore still leaves the token saved while the handler gets an
            // error instead of 102.
            PreferenceUtils.putString2(activity.getBaseContext(), "spNameUser", "access_token", resultObj.getString("access_token"));
            PreferenceUtils.putString2(activity.getBaseContext(), "spNameUser", "my_uid", resultObj.getString("uid"));
            activity.handler.obtainMessage(102, resultObj.getString("profile_init_flag")).sendToTarget();
        } catch (JSONException e) {
            // Parse failures go out as 201 and request errors as 101. The handler shows both the
            // same way through showOneButtonWindow.
            activity.handler.obtainMessage(201, -528647499, -528647499, new String[]{JsonAsyncTask.getDataErrorText(), null, null}).sendToTarget();
        }

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(final int mode, final String errorCode, final String subErrorCode, final String networkError, final String dataError) {
        // mode fills both arg1 and arg2; the handler passes only arg1 on to showOneButtonWindow.
        activity.handler.obtainMessage(101, mode, mode, new String[]{errorCode, subErrorCode, networkError}).sendToTarget();
    }
}
