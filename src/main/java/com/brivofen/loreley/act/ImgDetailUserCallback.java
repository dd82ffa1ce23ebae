/*
 * Loads the profile of the image owner from the first element of a JSON array, makes it the
 * activity's ownerInfo, saves it to the IM database and posts 502. Any exception in these steps,
 * or a request error, posts 501, and onComplete posts 503.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.im.extra.OtherUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;

final class ImgDetailUserCallback implements JsonAsyncTask.Callback {

	final ImgDetailAct activity;

	/**
	 * When flag is true, toggleFollow runs after a successful load and loading stays visible,
	 * because 502 hides it only for false.
	 */
	private final boolean flag;

	ImgDetailUserCallback(ImgDetailAct activity, boolean flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public final void onSuccess(Object data) {
		String result = (String) data;
		try {
			OtherUserInfo temp;
			ArrayList<OtherUserInfo> OtherUserInfos = new ArrayList<>();

			JSONArray jsonArr = new JSONArray(result);

			temp = new OtherUserInfo(jsonArr.getJSONObject(0), 0);

			// ownerInfo is replaced before the database write, so it is already set even if the
			// save throws and 501 is sent.
			activity.ownerInfo = temp;
			OtherUserInfos.add(temp);

			ImDbHelper.getInstance(activity.getApplicationContext())
					.saveOtherUsers(OtherUserInfos);

			activity.handler.obtainMessage(
					502,
					Boolean.valueOf(flag)).sendToTarget();

			if (flag) {
				activity.runOnUiThread(new Runnable() { public void run() { activity.toggleFollow(); } });
			}
		} catch (Exception e) {
			// The catch takes any Exception, not only JSON errors, so a database failure here is
			// also reported with the data error text.
			activity.handler.obtainMessage(
					501,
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
						501,
						errorType,
						errorType,
						new String[] { errorMsg, toastMsg, alertMsg }).sendToTarget();
	}

	@Override
	public final void onComplete() {
		// ImgDetailHandler has no case for 503, so this message changes nothing there.
		activity.handler.obtainMessage(
				503).sendToTarget();
	}
}
