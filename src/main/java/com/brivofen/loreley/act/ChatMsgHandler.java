/*
 * Turns numbered messages posted to ChatMsgListAct's handler into UI steps. Codes 101, 111, 121
 * and 131 carry a status in arg1 and a String array whose first two entries go to a one-button
 * window. Codes 112, 122 and 132 hide the loading view, and 112 and 122 also set RESULT_OK. Code
 * 102 decides between loading history and closing the activity. ImageSendThread posts 200 with a
 * saved image path, or 201 with an error text.
 */
package com.brivofen.loreley.act;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class ChatMsgHandler extends Handler {

	final ChatMsgListAct chatActivity;

	ChatMsgHandler(ChatMsgListAct ctx) {
		chatActivity = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 101:
			String[] error = (String[]) msg.obj;
			chatActivity.showOneButtonWindow(msg.arg1, error[0], error[1]);
			break;

		case 102:
			chatActivity.hideLoading();
			// History loads only when both user records are set. If either is still null, the
			// activity shows a data-error toast and finishes, fading right.
			if (chatActivity.myUserInfo != null
					&& chatActivity.peerUserInfo != null) {
				chatActivity.loadHistory();
			} else {
				chatActivity.showToast(chatActivity.getResources().getString(
						R.string.dataError));
				chatActivity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
			}
			break;

		case 111:
			String[] dbError = (String[]) msg.obj;
			chatActivity.showOneButtonWindow(msg.arg1, dbError[0], dbError[1]);
			break;

		case 112:
			chatActivity.setResult(Activity.RESULT_OK);
			chatActivity.hideLoading();
			break;

		case 121:
			String[] addError = (String[]) msg.obj;
			chatActivity
					.showOneButtonWindow(msg.arg1, addError[0], addError[1]);
			break;
		case 122:
			chatActivity.setResult(Activity.RESULT_OK);
			chatActivity.hideLoading();
			break;

		case 131:
			String[] loadError = (String[]) msg.obj;
			chatActivity.showOneButtonWindow(msg.arg1, loadError[0],
					loadError[1]);

			break;

		case 132:
			chatActivity.hideLoading();
			break;
			
		case 200:
			chatActivity.hideLoading();
			// msg.obj is the absolute path of the file that ImageSendThread saved. decodeFile
			// returns null when that file cannot be decoded, and then the current background stays
			// in place.
			Bitmap chatBg = BitmapFactory.decodeFile(msg.obj.toString());
			if (chatBg != null) {
				// The old bitmap is recycled only after a new one has decoded, and only if it is
				// not already recycled, so a failed decode leaves the shown image alone.
				if (chatActivity.chatBackground != null
						&& !chatActivity.chatBackground.isRecycled())
					chatActivity.chatBackground.recycle();
				chatActivity.chatBackground = chatBg;
				chatActivity.chatBgView
						.setImageBitmap(chatActivity.chatBackground);
			}
			break;
			
		case 201:
			chatActivity.hideLoading();
			chatActivity.showToast(msg.obj.toString());
			break;

		default:
			break;
		}
	}

}
