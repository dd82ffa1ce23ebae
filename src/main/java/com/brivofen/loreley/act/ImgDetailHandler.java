/*
 * Central message switch for ImgDetailAct, fed by the request callbacks and the download listener.
 * Codes 101 to 702 come in pairs: the x01 code of each pair opens a one-button window from the
 * error type and texts, and the x02 code updates views or the result. Codes 800 to 802 drive the
 * download bar and start playback of the finished file through playerSrv.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class ImgDetailHandler extends Handler {

	final ImgDetailAct activity;

	ImgDetailHandler(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// There is no super call, and codes with no case, including the 503 that
		// ImgDetailUserCallback posts, are ignored.
		switch (msg.what) {
		case 101:
			String[] errorInfos = (String[]) msg.obj;
			activity.showOneButtonWindow(msg.arg1, errorInfos[0], errorInfos[1]);
			break;
		case 102:
			// -1 is Activity.RESULT_OK, and it is set before the image is shown.
			activity.setResult(-1);
			activity.hideLoading();
			ImageLoader.getInstance().displayImage(
					activity.imageData.getImageUrl(), activity.photoView,
					activity.displayOptions);
			activity.loadingView.setVisibility(View.GONE);
			activity.contentView.setVisibility(View.VISIBLE);
			break;
		// obj is the flag from ImgDetailUserCallback. When it is true, loading stays visible
		// because toggleFollow continues.
		case 502:
			activity.refreshViews();
			if (!(Boolean) msg.obj) {
				activity.hideLoading();
			}
			break;
		case 501:
			errorInfos = (String[]) msg.obj;
			activity.showOneButtonWindow(msg.arg1, errorInfos[0], errorInfos[1]);
			break;
		case 301:
			errorInfos = (String[]) msg.obj;
			activity.showOneButtonWindow(msg.arg1, errorInfos[0], errorInfos[1]);
			break;
		case 302:
			activity.hideLoading();
			activity.showToast(activity.getResources().getString(
					R.string.rateSuccess));
			break;
		case 201:
			errorInfos = (String[]) msg.obj;
			activity.showOneButtonWindow(msg.arg1, errorInfos[0], errorInfos[1]);
			break;
		case 202:
			activity.showToast(activity.getResources().getString(
					R.string.deleteSuccess));
			Intent intent = new Intent();
			// The caller gets the item position back with RESULT_OK, and then the screen fades out
			// to the right.
			intent.putExtra("position", activity.position);
			activity.setResult(-1, intent);
			activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
			break;
		case 601:
			errorInfos = (String[]) msg.obj;
			activity.showOneButtonWindow(msg.arg1, errorInfos[0], errorInfos[1]);
			break;
		case 602:
			activity.refreshViews();
			activity.hideLoading();
			break;
		case 701:
			errorInfos = (String[]) msg.obj;
			activity.showOneButtonWindow(msg.arg1, errorInfos[0], errorInfos[1]);
			break;
		case 702:
			activity.hideLoading();
			activity.refreshViews();
			break;
		case 800:
			int pogressValue = msg.arg1;
			int maxlengthValue = msg.arg2;
			// The max changes only for a known total that differs from the current one; a total of
			// zero keeps the old max.
			if (maxlengthValue != 0
					&& activity.progressBar.getMax() != maxlengthValue) {
				activity.progressBar.setMax(maxlengthValue);
				activity.durationText.setText("100%");
			}
			// Percent is progress times 100 divided by the total, with Math.max keeping the
			// divisor at least 1; for example, 350 of 1000 gives "35%", and because integer
			// division rounds down, 999 of 1000 shows "99%".
			activity.currentTimeText.setText(String.valueOf(pogressValue * 100
					/ Math.max(1, maxlengthValue))
					+ "%");
			activity.progressBar.setProgress(pogressValue);
			break;
		case 801:
			activity.hideDownloadBar();
			// playerSrv must already be bound; it is set when the player service connection
			// completes.
			activity.playerSrv.play(activity.localPath,
					"ImgDetailAct");
			break;
		case 802:
			activity.resetDownloadBar();
			activity.showToast(activity.getResources().getString(
					R.string.fileDownloadFailed));
			break;
		}
	}
}
