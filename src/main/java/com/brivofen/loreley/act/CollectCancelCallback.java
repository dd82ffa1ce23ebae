/*
 * Handles the server reply for one entry of CollectListAct's user list. It applies the first
 * returned JSON object to that OtherUserInfo and saves it through ImDbHelper. If the save
 * succeeds, it removes the entry at position and posts 112 with the position in both args. A
 * failed save posts 111 with a database-error text, and bad JSON posts 111 with the data-error
 * text.
 */
package com.brivofen.loreley.act;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.im.extra.OtherUserInfo;

import org.json.JSONArray;
import org.json.JSONException;

final class CollectCancelCallback implements JsonAsyncTask.Callback {

	final CollectListAct collectActivity;
	/**
	 * This is the index of info in userInfos when the request was made. onSuccess removes that
	 * index, so the list is expected to keep the same order until the reply arrives.
	 */
	private final int position;
	private final OtherUserInfo info;

	CollectCancelCallback(CollectListAct ctx, OtherUserInfo info, int position) {
		collectActivity = ctx;
		this.info = info;
		this.position = position;
	}

	@Override
	public void onError(int status, String error, String extra, String msg,
			String title) {
		collectActivity.handler
				.obtainMessage(111, status, status,
						new String[] { error, extra, msg }).sendToTarget();
	}

	@Override
	public void onSuccess(Object arg0) {
		String ret = (String) arg0;
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(ret);
			// Only element 0 of the returned array is used. An empty array makes getJSONObject
			// throw a JSONException, which leads to the data-error branch.
			info.updateFromJson(jsonArray.getJSONObject(0));

			long id = ImDbHelper
					.getInstance(collectActivity.getApplicationContext())
					.saveOtherUserInfo(info);

			// The entry leaves userInfos only when the save succeeded, as case 112 then tells the
			// adapter; a failed save keeps the list as shown.
			if (id != -1)
				collectActivity.userInfos.remove(position);

			if (id != -1)
				collectActivity.handler
						.obtainMessage(112, position,
								position, ret).sendToTarget();
			else
				collectActivity.handler
						.obtainMessage(
								111,
								-528647499,
								-528647499,
								new String[] {
										null,
										null,
										collectActivity
												.getResources()
												.getString(R.string.dbOperateError) })
						.sendToTarget();
		} catch (JSONException e) {
			collectActivity.handler
					.obtainMessage(
							111,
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
