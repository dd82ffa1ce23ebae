/*
 * Handles the login response for LoginPhoneOrEmailAct. On success it saves access_token and uid
 * under "spNameUser" and posts 102 with profile_init_flag. A parse failure or a request error
 * posts 101 with an array of error strings.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginPhoneOrEmailCallback implements JsonAsyncTask.Callback {

    final LoginPhoneOrEmailAct activity;

    LoginPhoneOrEmailCallback(final LoginPhoneOrEmailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object result) {

        try {
            // The result must be a String. Any missing key throws JSONException, and the writes
            // already made stay saved. For example, a response without "uid" keeps the token but
            // sends 101 instead of 102.
            JSONObject resultObj = new JSONObject((String) result);
            PreferenceUtils.putString2(activity.getBaseContext(), "spNameUser", "access_token", resultObj.getString("access_token"));
            PreferenceUtils.putString2(activity.getBaseContext(), "spNameUser", "my_uid", resultObj.getString("uid"));
            activity.handler.obtainMessage(102, resultObj.getString("profile_init_flag")).sendToTarget();
        } catch (JSONException e) {
            activity.handler.obtainMessage(101, -528647499, -528647499, new String[]{JsonAsyncTask.getDataErrorText(), null, null}).sendToTarget();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(final int mode, final String errorCode, final String subErrorCode, final String networkError, final String dataError) {
        // mode fills both arg1 and arg2, and dataError is not forwarded.
        activity.handler.obtainMessage(101, mode, mode, new String[]{errorCode, subErrorCode, networkError}).sendToTarget();
    }
}
