/*
 * Handles report results on the UI thread. Both messages hide the loader first. Message 101 then
 * shows an error dialog with arg1 and the first two strings, and 102 shows a success toast and
 * closes the screen with a right fade.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

/** 举报界面消息处理类 */
final class ReportHandler extends Handler {	
	
	/** 举报界面对象引用 */
	final ReportAct activity;
	
	/** 创建举报界面消息处理类
	 * @param act	举报界面对象引用
	 */
	ReportHandler(final ReportAct act) {
		activity = act;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		switch(msg.what) {
		case 101: {
			activity.hideLoading();
			final String[] text = (String[]) msg.obj;
			activity.showOneButtonWindow(msg.arg1, text[0], text[1]);
			break;
		}				
		case 102: {
			activity.hideLoading();
			// The toast is shown before finishing, so it still appears after the screen closes.
			activity.showToast(activity.getResources().getString(R.string.reportsuccess));
			activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
			break;
		}
		}
	}
}
