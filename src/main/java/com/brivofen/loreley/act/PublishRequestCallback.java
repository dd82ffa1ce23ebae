/*
 * Receives the photo-upload result on behalf of PublishLocationListener's activity. A success
 * saves the returned pid as the activity result and sends message 102, while errors and unparsable
 * replies send message 101.
 */
package com.brivofen.loreley.act;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class PublishRequestCallback implements JsonAsyncTask.Callback {

	// ======================================== 成员变量 ========================================
	
	final PublishLocationListener locationListener;
	
	PublishRequestCallback(final PublishLocationListener listener) {
		locationListener = listener;
	}
	
	@Override
	public void onComplete() {
		// This clears the activity's publishing state through PublishAct.resetPublishing.
		PublishAct.resetPublishing(locationListener.activity);
	}

	@Override
	public void onError(final int code, final String errorMsg, final String when,
			final String alert, final String toast) {
		
		locationListener.activity.handler.obtainMessage(101, code, code,
				new String[] {errorMsg, when, alert}).sendToTarget();
	}
	
	@Override
	public void onSuccess(final Object result) {
		final String data = (String) result;
		try {
			final JSONObject jObj = new JSONObject(data);
			// getString throws when "pid" is absent, so a missing key goes down the same path as
			// malformed JSON.
			final String pid = jObj.getString("pid");
			
			final Intent intent = new Intent();
			intent.putExtra("pid", pid);
			// The result intent is set before message 102 is sent, so it is already in place when
			// the handler finishes the activity.
			locationListener.activity.setResult(Activity.RESULT_OK, intent);
			locationListener.activity.handler.obtainMessage(102).sendToTarget();
		} catch (JSONException e) {
			final String[] text = new String[3];
			text[2] = JsonAsyncTask.getDataErrorText();
			// A local parse failure is reported through the same 101 message as a server error,
			// with a fixed code in both args.
			locationListener.activity.handler.obtainMessage(101, -528647499, 
					-528647499, text).sendToTarget();
		}
	}
}
