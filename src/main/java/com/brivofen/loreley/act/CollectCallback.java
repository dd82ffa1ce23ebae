/*
 * Parses the list of users returned by a JSON request for CollectListAct. On success it replaces
 * userInfos with one OtherUserInfo for each array element and posts 102 so the adapter redraws. A
 * request error or unparsable JSON posts 101 with a status and a text array for CollectHandler.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.im.extra.OtherUserInfo;

import org.json.JSONArray;
import org.json.JSONException;

final class CollectCallback implements JsonAsyncTask.Callback {

	final CollectListAct collectActivity;

	CollectCallback(CollectListAct ctx) {
		collectActivity = ctx;
	}

	@Override
	public void onError(int status, String error, String extra, String msg,
			String title) {
		collectActivity.handler
				.obtainMessage(101, status, status,
						new String[] { error, extra, msg }).sendToTarget();
	}

	@Override
	public void onSuccess(Object arg0) {

		String ret = (String) arg0;

		try {
			JSONArray array = new JSONArray(ret);

			// Because the list is cleared first, a JSONException partway through leaves only the
			// elements parsed before it.
			collectActivity.userInfos.clear();
			for (int i = 0; i < array.length(); i++) {
				OtherUserInfo userInfo = new OtherUserInfo(
						array.getJSONObject(i), 1);
				collectActivity.userInfos.add(userInfo);
			}

			collectActivity.handler.obtainMessage(102, ret)
					.sendToTarget();
		} catch (JSONException e) {
			collectActivity.handler
					.obtainMessage(
							101,
							-528647499,
							-528647499,
							new String[] { null, null,
									JsonAsyncTask.getDataErrorText() })
					.sendToTarget();
		}
	}

	@Override
	public void onComplete() {
	}
}
