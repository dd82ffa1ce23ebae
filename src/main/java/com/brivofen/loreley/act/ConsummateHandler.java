/*
 * Applies the results of ConsummateInfoAct's background work. Code 101 hides loading and shows the
 * status and the first two texts of the error array in a one-button window. Code 102 hides
 * loading, opens MainAct and finishes this activity fading left.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class ConsummateHandler extends Handler {

	final ConsummateInfoAct consummateActivity;

	ConsummateHandler(ConsummateInfoAct ctx) {
		consummateActivity = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 101:
			consummateActivity.hideLoading();
			String[] error = (String[]) msg.obj;
			consummateActivity
					.showOneButtonWindow(msg.arg1, error[0], error[1]);
			break;

		case 102:
			consummateActivity.hideLoading();
			Intent intent = new Intent(consummateActivity, MainAct.class);
			consummateActivity.startActivity(intent);

			consummateActivity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT,
					true);
			break;

		default:
			break;
		}

	}

}
