/*
 * Stores the results of a successful profile save in the app's user values and then posts 102 to
 * EditInfoAct; failures post 101 with the error type and messages.
 */
package com.brivofen.loreley.act;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.bz.loreley.base.JsonAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

final class EditInfoSaveCallback implements JsonAsyncTask.Callback {

	final EditInfoAct activity;

	private final String city;
	private final String avatar;

	EditInfoSaveCallback(EditInfoAct editInfoAct, String city, String avatar) {
		activity = editInfoAct;
		this.city = city;
		this.avatar = avatar;
	}

	@Override
	public final void onSuccess(Object data) {
		String result = (String) data;
		// An empty city or avatar skips the update for that field.
		if (!city.equals("")) {
			((LoreleyApp) activity.getApplication()).setUserValue("city", city);
		}
		if (!avatar.equals("")) {
			try {
				String iAvatar = "";
				JSONObject json = new JSONObject(result);
				// The stored URL is taken from avatar_url in the server response, not from the
				// avatar argument; on a JSON error the stack trace is printed and avatar_url keeps
				// its old value, but 102 is still sent.
				iAvatar = json.getString("avatar_url");
				((LoreleyApp) activity.getApplication()).setUserValue(
						"avatar_url", iAvatar);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.handler.obtainMessage(
				102).sendToTarget();
	}

	@Override
	public final void onError(int errorType, String errorMsg, String toastMsg,
			String alertMsg, String exceptionMsg) {
		activity.handler
				.obtainMessage(
						101,
						errorType,
						errorType,
						new String[] { errorMsg, toastMsg, alertMsg }).sendToTarget();
	}

	@Override
	public final void onComplete() {

	}

}
