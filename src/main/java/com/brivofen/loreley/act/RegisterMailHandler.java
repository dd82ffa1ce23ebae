/*
 * Handles mail-registration results on the UI thread. Message 101 hides the loader and shows an
 * error dialog. Message 102 hides the loader, opens ConsummateInfoAct, sets RESULT_OK without data
 * and closes this screen with a left fade.
 */
package com.brivofen.loreley.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brivofen.bz.loreley.base.NoTitleFragAct;

/** 邮箱注册界面消息处理类 */
final class RegisterMailHandler extends Handler {	
	
	/** 注册界面对象引用 */
	final RegisterMailAct activity;
	
	/** 创建邮箱注册界面消息处理类
	 * @param act	注册界面对象引用
	 */
	RegisterMailHandler(final RegisterMailAct act) {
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
		
			final Intent intent = new Intent(activity.getBaseContext(), ConsummateInfoAct.class);
			// The next screen is started before this one finishes, so the flow moves straight on
			// to it.
			activity.startActivity(intent);
			
			// The result carries no intent data, so the caller only learns that registration
			// succeeded.
			activity.setResult(Activity.RESULT_OK);
			activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, true);
			break;
		}
		}
	}
}
