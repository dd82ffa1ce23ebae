/*
 * Handles a reply that refreshes the profile of the image owner: the first element of the JSON
 * array updates the existing ownerInfo, which is then saved to the local IM database, and the
 * handler gets 602 on success or 601 on any failure.
 */
package com.brivofen.loreley.act;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.chatdb.ImDbHelper;

import org.json.JSONArray;
import org.json.JSONException;

final class ImgDetailInsertCallback implements JsonAsyncTask.Callback {

	final ImgDetailAct activity;

	ImgDetailInsertCallback(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object data) {
		String result = (String) data;
		try {
			JSONArray jsonArr = new JSONArray(result);
			// ownerInfo must already be set. It is updated from the first array element.
			activity.ownerInfo.updateFromJson(jsonArr.getJSONObject(0));
			long count = ImDbHelper
					.getInstance(activity.getApplicationContext())
					.saveOtherUserInfo(activity.ownerInfo);

			// A return value of -1 from saveOtherUserInfo is reported as 601, with the
			// dbOperateError text in the alert slot.
			if (count != -1) {
				activity.handler.obtainMessage(
						602, result)
						.sendToTarget();
			} else {
				activity.handler.obtainMessage(
						601,
						-528647499,
						-528647499,
						new String[] { null, null,
								activity.getResources().getString(R.string.dbOperateError) })
						.sendToTarget();
			}
		} catch (JSONException e) {
			// A parse failure, or an empty array where getJSONObject(0) throws, becomes 601 with
			// the generic data error text in the alert slot.
			activity.handler.obtainMessage(
					601,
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
						601,
						errorType,
						errorType,
						new String[] { errorMsg, toastMsg, alertMsg }).sendToTarget();
	}

	@Override
	public final void onComplete() {

	}
}
