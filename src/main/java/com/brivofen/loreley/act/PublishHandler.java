/*
 * Handles the results of publishing on the UI thread. Message 101 shows a one-button dialog with
 * arg1 and the first two strings. Message 102 broadcasts a state, hides the loader, shows a
 * success toast and closes the screen.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

/** 发布界面消息处理类 */
final class PublishHandler extends Handler {	
	
	/** 发布界面对象引用 */
	final PublishAct activity;
	
	/** 创建发布界面消息处理类
	 * @param act	发布界面对象引用
	 */
	PublishHandler(final PublishAct act) {
		activity = act;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		switch(msg.what) {
		case 101: {
			final String[] text = (String[]) msg.obj;
			activity.showOneButtonWindow(msg.arg1, text[0], text[1]);
			break;
		}				
		case 102: {
			// The broadcast carries "HttpReceiver.State" = 101 in its extras so that receivers of
			// this action learn that a publish succeeded.
			final Intent intent = new Intent("com.brivofen.bz.loreley.isrv.iml.HttpReceiver.ACTION");
			final Bundle bundle = new Bundle();
			bundle.putInt("HttpReceiver.State", 101);
			intent.putExtras(bundle);
			activity.sendBroadcast(intent);
			
			activity.hideLoading();
			activity.showToast(activity.getResources().getString(R.string.PublishSuccess));
			// Finishing comes last, after the broadcast and the toast have been issued.
			activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
			break;
		}
		}
	}
}
