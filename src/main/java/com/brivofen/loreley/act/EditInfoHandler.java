/*
 * Turns save results into UI on the EditInfoAct handler: message 101 hides loading and shows the
 * modifyFail toast, and message 102 reloads the city and avatar from the stored user info,
 * confirms with a toast and sets result code 528003.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;

final class EditInfoHandler extends Handler {

	final EditInfoAct activity;

	EditInfoHandler(EditInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 101:
			activity.hideLoading();
			activity.showToast(activity.getResources().getString(
					R.string.modifyFail));
			break;
		case 102:
			activity.hideLoading();
			// City and avatar are read back through loadUserInfo, so the values
			// EditInfoSaveCallback stored before posting 102 show up here.
			activity.locationText.setText(((LoreleyApp) activity
					.getApplication()).loadUserInfo().getCity());
			// No avatar (""): the placeholder stays; Picasso refuses an empty path.
			if (!"".equals(((LoreleyApp) activity.getApplication()).loadUserInfo().getAvatarUrl()))
			((LoreleyApp) activity.getApplication())
					.picasso
					.load(((LoreleyApp) activity.getApplication())
							.loadUserInfo().getAvatarUrl())
					.resize(
							(int) activity.getResources().getDimension(
									R.dimen.ivEditInfoHeight),
							(int) activity.getResources().getDimension(
									R.dimen.ivEditInfoHeight)).centerCrop()
					.into(activity.headView);
			activity.showToast(activity.getResources().getString(
					R.string.modifySuccess));
			// The result code is set whether or not an avatar was loaded.
			activity.setResult(528003);
			break;
		}
	}
}
