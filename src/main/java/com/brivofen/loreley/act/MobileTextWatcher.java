/*
 * Reacts to each edit of the phone field. It shows or hides the status icon, and enables the
 * send-captcha button for a valid number. It also enables the next button when the captcha is
 * already six digits, and disables both buttons for an invalid number.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.UITextView;

/** 手机号码输入事件侦听类 */
final class MobileTextWatcher implements TextWatcher {
	
	/** 主进程对象引用 */
	final RegistSmsAct activity;
	
	/** 创建手机号码输入事件侦听类
	 * @param act	主进程对象引用
	 */
	MobileTextWatcher(final RegistSmsAct act) {
		activity = act;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text shows the icon. Empty text makes it INVISIBLE, which keeps its layout
		// space.
		if(activity.phoneEdit.getText().toString().length() > 0) {
			activity.captchaImage.setVisibility(View.VISIBLE);
		} else {
			activity.captchaImage.setVisibility(View.INVISIBLE);
		}
					
		if(AppUtils.isValidPhone(activity.phoneEdit.getText().toString())) {
			activity.captchaImage.setImageResource(R.drawable.ic_right_green);
			activity.sendCaptchaView.setEnabled(true);
			// The tag stores phone validity as a Boolean on captchaImage, set to true here and
			// false in the invalid branch.
			activity.captchaImage.setTag(true);
			((UITextView) activity.sendCaptchaView).setUnpressedColor(
					activity.getResources().getColor(R.color.c9bccdc));
								
			// This mirrors CodeTextWatcher, so entering the phone after the captcha still enables
			// the next button. If the captcha is not six characters, the next button's state is
			// left unchanged.
			if(activity.captchaEdit.getText().toString().length() == 6) {
				try {
					Integer.valueOf(activity.captchaEdit.getText().toString());		
								
					activity.nextView.setTextColor(activity.getResources().getColor(R.color.cWhite));
					((UITextView)activity.nextView).setUnpressedColor
							(activity.getResources().getColor(R.color.ceebd44));
					activity.nextView.setEnabled(true);
				}catch(NumberFormatException e){
					// For example, a captcha of "12 345" throws here and keeps the next button
					// disabled.
					activity.nextView.setEnabled(false);
				}
			}
		} else {
			activity.captchaImage.setImageResource(R.drawable.ic_err_red);
			activity.captchaImage.setTag(false);
			activity.sendCaptchaView.setEnabled(false);
			// An invalid number disables both the send button and the next button, so neither
			// request can start.
			activity.nextView.setEnabled(false);
		}
	}
}
