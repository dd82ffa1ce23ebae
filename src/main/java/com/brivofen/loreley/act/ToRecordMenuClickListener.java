/*
 * Handles the record screen's action-sheet menu. The sheet is always hidden first; item 0 closes
 * the screen with a fade to the right, and item 1 restarts the recording.
 */
package com.brivofen.loreley.act;

import android.view.View;

import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

import java.io.IOException;

/**
 * 录制页菜单条目点击监听器
 * 
  */
final class ToRecordMenuClickListener implements OnItemClickListener {
	final ToRecordAct toRecordAct;

	/**
	 * @param toRecordAct
	 */
	ToRecordMenuClickListener(ToRecordAct toRecordAct) {
		this.toRecordAct = toRecordAct;
	}

	@Override
	public final void onItemClick(View view, int position, int id) {
		// This runs for every position, including ones with no case below.
		toRecordAct.hideActionSheet();

		switch (position) {
		case 0:
			toRecordAct.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
			break;
		case 1:
			try {
				toRecordAct.restartRecording();
			} catch (IOException e) {
				// An IOException from restarting is only printed, so the screen stays open without
				// a restarted recording.
				e.printStackTrace();
			}
			break;
		}
	}
}
