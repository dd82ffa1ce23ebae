/*
 * Runs SMS-registration events on the UI thread. Message 1 shows the countdown value in arg1, and
 * 2 restores the send button and phone field and animates captchaUnavailableView in if it is gone.
 * Message 101 re-enables input and shows an error dialog, and 102 hides the loader and starts a
 * countdown thread.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.request.CountdownTimer;

/** 注册界面消息处理类 */
final class RegistSmsHandler extends Handler {	
	
	/** 注册界面对象引用 */
	final RegistSmsAct activity;
	
	/** 创建注册界面消息处理类
	 * @param act	注册界面对象引用
	 */
	RegistSmsHandler(final RegistSmsAct act) {
		activity = act;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		switch(msg.what) {
		case 1: {
			// 更新倒计时信息到界面
			activity.sendCaptchaView.setText(String.format(
					activity.getResources().getString(R.string.CaptchaTime), msg.arg1));
			break;
		}
		case 2: {
			// 恢复到默认状态
			activity.sendCaptchaView.setText(activity.getResources().getString(R.string.sendCaptcha));
			activity.sendCaptchaView.setEnabled(true);
			activity.phoneEdit.setEnabled(true);
			// The phone field is made focusable again as well as enabled, so the user can edit it
			// after the countdown.
			activity.phoneEdit.setFocusableInTouchMode(true);
				
			// The animation runs only while the view is GONE, so a repeated reset does not replay
			// it. CaptchaAnimationListener makes the view VISIBLE when it ends.
			if (activity.captchaUnavailableView.getVisibility() == View.GONE) {
				// 显示可以使用的动画
				final Animation appearAnimation = 
						AnimationUtils.loadAnimation(activity, R.anim.anim_scal_021);
				appearAnimation.setAnimationListener(new CaptchaAnimationListener(this));
				activity.captchaUnavailableView.startAnimation(appearAnimation);
			}
			break;
		}				
		case 101: {
			// The send button and the phone field are re-enabled after an error so the user can request again.
			activity.sendCaptchaView.setEnabled(true);	// 恢复发送验证码按钮状态
			activity.phoneEdit.setEnabled(true);
			activity.phoneEdit.setFocusableInTouchMode(true);
			
			final String[] text = (String[]) msg.obj;
			// arg1 carries the error code, and text holds errorMsg and when from the callback's
			// array.
			activity.showOneButtonWindow(msg.arg1, text[0], text[1]);
			break;
		}				
		case 102: {
			activity.hideLoading();
			
			// 开始倒计时
			new Thread(new CountdownTimer(activity.handler)).start();
			break;
		}
		}
	}
}
