/*
 * Shows feedback results on the FeedbackAct handler: 102 shows the sendSuccess toast and hides
 * loading, and 101 opens a one-button window built from the error type and the first two strings.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.R;

final class FeedbackHandler extends Handler {

	final FeedbackAct activity;

	FeedbackHandler(FeedbackAct activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 102:
			activity.showToast(activity.getResources().getString(
					R.string.sendSuccess));
			activity.hideLoading();
			break;
		case 101:
			String[] errorInfos = (String[]) msg.obj;
			// The alert text at index 2 is not passed to the window.
			activity.showOneButtonWindow(msg.arg1, errorInfos[0], errorInfos[1]);
			break;
		}
	}
}
