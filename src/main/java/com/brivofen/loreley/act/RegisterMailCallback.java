/*
 * Receives the mail-registration result for RegisterMailAct. On success it stores the returned
 * access token and uid in the "spNameUser" preferences and sends message 102 with the raw
 * response. Errors and parse failures are sent as message 101.
 */
package com.brivofen.loreley.act;

import org.json.JSONException;
import org.json.JSONObject;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.PreferenceUtils;

final class RegisterMailCallback implements JsonAsyncTask.Callback {

	final RegisterMailAct activity;
	
	RegisterMailCallback(final RegisterMailAct act) {
		activity = act;
	}
	
	@Override
	public void onComplete() {
	}
	
	@Override
	public void onError(final int code, final String errorMsg, final String when,
			final String alert, final String toast) {
				
		activity.handler.obtainMessage(101, code, code,
				new String[] {errorMsg, when, alert}).sendToTarget();
	}
	
	@Override
	public void onSuccess(final Object result) {
		final String data = (String) result;
		try {
			// 注册成功后，保存用户token
			final JSONObject jObj = new JSONObject(data);
			// Both values are stored before message 102 is sent, so they are saved before the
			// handler opens the next screen.
			PreferenceUtils.putString2(activity.getBaseContext(), "spNameUser", 
					"access_token", jObj.getString("access_token"));
			// If "uid" is missing, the token has already been written when the JSONException jumps
			// to the catch block.
			PreferenceUtils.putString2(activity.getBaseContext(), "spNameUser", 
					"my_uid", jObj.getString("uid"));
							
			activity.handler.obtainMessage(102, data).sendToTarget();
		} catch(JSONException e) {
			final String[] text = new String[3];
			// Only text[0] is filled, and the other two entries stay null.
			text[0] = JsonAsyncTask.getDataErrorText();
			activity.handler.obtainMessage(101, -528647499, -528647499,
					text).sendToTarget();
		}
	}
}
