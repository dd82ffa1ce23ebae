/*
 * Finishes a save of the image details: it clears the local path and refreshes the views, then
 * stores the response JSON on imageData and returns it with the position as the activity result,
 * posting 702. Bad JSON or a request error posts 701.
 */
package com.brivofen.loreley.act;

import android.content.Intent;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

final class ImgDetailSaveCallback implements JsonAsyncTask.Callback {

	final ImgDetailAct activity;

	ImgDetailSaveCallback(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object data) {
		String result = (String) data;
		// The path is cleared and the views are refreshed before parsing, so these changes happen
		// even when the JSON turns out to be bad.
		activity.imageData.setLocalPath("");
		activity.refreshViews();
		try {
			JSONObject json = new JSONObject(result);
			activity.imageData.setDetailJson(json.toString());
			Intent intent = new Intent();
			intent.putExtra("position", activity.position);
			intent.putExtra("imageData", activity.imageData);
			activity.setResult(-1, intent);
			activity.handler.obtainMessage(
					702).sendToTarget();

		} catch (JSONException e) {
			activity.handler.obtainMessage(
					701,
					-528647499, -528647499,
					new String[] { null, null, JsonAsyncTask.getDataErrorText() })
					.sendToTarget();
		}	
	}

	@Override
	public final void onError(int errorType, String errorMsg, String toastMsg,
			String alertMsg, String exceptionMsg) {
		activity.handler
				.obtainMessage(
						701,
						errorType,
						errorType,
						new String[] { errorMsg, toastMsg, alertMsg }).sendToTarget();
	}

	@Override
	public final void onComplete() {

	}
}
