/*
 * Parses a profile page reply for MineFragment and hands the outcome to the fragment's handler.
 * The fragment's pageToken at callback time decides the case. On "0", the profile object is stored
 * in the application and parsed into a UserInfo, then the photos are added. On any other token
 * only photos are added. The list is changed here, before message 102 asks MineHandler to redraw.
 */
package com.brivofen.bz.loreley.fragment;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.data.UserInfo;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.LoreleyApp;

import org.json.JSONArray;
import org.json.JSONObject;

/*update user information callback*/
final class ProfileLoadCallback implements JsonAsyncTask.Callback {
	final MineFragment fragment;
	private final boolean clearData;
	ProfileLoadCallback(MineFragment mineFragment, boolean clearData) {
		this.fragment = mineFragment; this.clearData = clearData;
	}
	@Override
	public void onSuccess(Object obj) {
		String jsonString = (String)obj;
		try {
			JSONArray photoArray;
			int photoIndex;
			int arrayLength;
					// clearData was fixed when loadPhotos created this callback; it empties the
					// list so a top refresh replaces it rather than appending.
					if (clearData)  fragment.imageList.clear();
					JSONObject jsonObject;
					ImageData imageData;
					UserInfo userInfo = null;
					if (fragment.pageToken.equals("0")) {
						jsonObject = new JSONObject(jsonString);
						JSONObject profileObject = jsonObject.getJSONObject("profile");
						((LoreleyApp)fragment.getActivity().getApplication()).updateUserInfo(profileObject.toString());
						userInfo = new UserInfo(profileObject.toString());
						photoArray = jsonObject.getJSONArray("photos");
						arrayLength = photoArray.length();
						for (photoIndex = 0; photoIndex < arrayLength; photoIndex++) {
							imageData = new ImageData();
							imageData.parse(photoArray.getString(photoIndex));
							// Each photo gets the saved nickname, or an empty string when none is
							// saved.
							imageData.setNickName(PreferenceUtils.getString2(fragment.getActivity(), "spNameUser", "nickname", ""));
							fragment.imageList.add(imageData);
						}
					}
					else {
						jsonObject = new JSONObject(jsonString);
						photoArray = jsonObject.getJSONArray("photos");
						arrayLength = photoArray.length();
						for (photoIndex = 0; photoIndex < arrayLength; photoIndex++) {
							imageData = new ImageData();
							imageData.parse(photoArray.getString(photoIndex));
							imageData.parse(photoArray.getString(photoIndex));
							imageData.setNickName(PreferenceUtils.getString2(fragment.getActivity(), "spNameUser", "nickname", ""));
							fragment.imageList.add(imageData);
						}
					}
					// userInfo stays null for later pages, so MineHandler leaves the header alone.
					fragment.handler.obtainMessage(102, userInfo).sendToTarget();
				}
				catch (Exception exception) {
					// Any parse failure, including a missing profile or photos key, is posted as
					// message 103 with a fixed code in both args and the data-error text in the
					// third slot.
					fragment.handler.obtainMessage(103, -528647499, -528647499, new String[]   { null, null, JsonAsyncTask.getDataErrorText() }).sendToTarget();
				}
			}

			@Override
			public void onError(int errorCode, String errorCaption, String errorMessage, String hudMsg, String data)   {
				// Service errors also use message 103, with the error code in both args and the
				// caption, message and hud text in that order.
				fragment.handler.obtainMessage(103, errorCode, errorCode, new String[]   { errorCaption, errorMessage, hudMsg }).sendToTarget();
			}

			@Override
			public void onComplete()  { }
}
