/*
 * Handles the record screen's options sheet: it always hides the sheet and, for position 0 only,
 * restarts the recording.
 */
package com.brivofen.loreley.act;

import android.view.View;

import com.brivofen.bz.loreley.adapter.OnItemClickListener;

import java.io.IOException;

/**
 * 录制页选项条目点击监听
 * 
 * 
 */
final class ToRecordOptionClickListener implements OnItemClickListener {
	final ToRecordAct toRecordAct;

	/**
	 * @param toRecordAct
	 */
	ToRecordOptionClickListener(ToRecordAct toRecordAct) {
		this.toRecordAct = toRecordAct;
	}

	@Override
	public final void onItemClick(View view, int position, int id) {
		toRecordAct.hideActionSheet();

		// Other positions only close the sheet; a failed restart is printed and ignored.
		switch (position) {
		case 0:
			try {
				toRecordAct.restartRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
