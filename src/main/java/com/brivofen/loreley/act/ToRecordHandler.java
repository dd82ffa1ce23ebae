/*
 * Handles messages for ToRecordAct. Amplitude updates are posted to the waveform view as
 * runnables, and download events from ToRecordDownloadListener drive the percentage texts, the
 * progress bar and whether the record button is enabled.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.R;

/**
 * 录制页处理器
 * 
 */
final class ToRecordHandler extends Handler {
	final ToRecordAct toRecordAct;

	/**
	 * @param toRecordAct
	 */
	ToRecordHandler(ToRecordAct toRecordAct) {
		this.toRecordAct = toRecordAct;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// A Float obj selects AmplitudeRunnable, and a null obj draws silence with
		// ZeroAmplitudeRunnable; the obj must be a Float or the cast fails.
		case 100:
			if (null != msg.obj) {
				float val = (Float) msg.obj;
				// Posting to the view defers the drawing to the view's message queue instead of
				// doing it inside this switch.
				toRecordAct.waveformView.post(new AmplitudeRunnable(this, val));
			} else {
				toRecordAct.waveformView.post(new ZeroAmplitudeRunnable(this));
			}
			break;
		case 800:
			int curProg = msg.arg1;
			int totalProg = msg.arg2;
			// The maximum changes only when the total is nonzero and differs from the current
			// maximum, so repeated progress messages do not reset it.
			if (0 != totalProg && toRecordAct.progressBar.getMax() != totalProg) {
				//设置进度条最大值
				toRecordAct.progressBar.setMax(totalProg);
				toRecordAct.durationText.setText("100%");
			}
			// Math.max guards against dividing by zero. Example: curProg 250 and totalProg 1000
			// give "25%".
			toRecordAct.currentTimeText.setText(String.valueOf(curProg * 100 / Math.max(1, totalProg)) + "%");
			toRecordAct.progressBar.setProgress(curProg);
			break;
		case 801:
			toRecordAct.currentTimeText.setText("100%");
			toRecordAct.durationText.setText("100%");
			// obj must be non-null because toString is called on it; the listener sends the
			// download URL here.
			toRecordAct.recordFilePath = msg.obj.toString();
			//录制按钮可以点击
			toRecordAct.recordButton.setEnabled(true);
			break;
		// A failed download leaves the record button disabled, so recording cannot start without
		// the sample.
		case 802:
			//录制按钮不可点击
			toRecordAct.recordButton.setEnabled(false);
			//提示文件下载失败
			toRecordAct.showToast(toRecordAct.getResources().getString(R.string.fileDownloadFailed));
			break;
		default:
			break;
		}
	}
}
