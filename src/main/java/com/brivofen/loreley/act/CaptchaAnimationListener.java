/*
 * Reveals captchaUnavailableView once the appear animation started by RegistSmsHandler's reset
 * case finishes. Start and repeat events are ignored.
 */
package com.brivofen.loreley.act;

import android.view.View;
import android.view.animation.Animation;

/** 显示可以发送验证码的动画 */
final class CaptchaAnimationListener implements Animation.AnimationListener {
	
	/** 消息处理类对象引用 */
	final RegistSmsHandler handler;
	
	/** 创建动画事件侦听类
	 * @param smsHandler	消息处理类对象引用
	 */
	CaptchaAnimationListener(final RegistSmsHandler smsHandler) {
		handler = smsHandler;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The view is reached through the handler's activity reference, because the listener
		// itself holds only the handler.
		handler.activity.captchaUnavailableView.setVisibility(View.VISIBLE);						
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
