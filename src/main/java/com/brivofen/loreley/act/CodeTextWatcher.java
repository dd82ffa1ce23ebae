/*
 * Enables the next button only when the captcha field holds exactly six characters that parse as
 * an integer and the phone field passes AppUtils.isValidPhone. Otherwise the button is disabled.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.UITextView;

/** 验证码输入事件侦听类 */
final class CodeTextWatcher implements TextWatcher {
	
	/** 主进程对象引用 */
	final RegistSmsAct activity;
	
	/** 创建验证码输入事件侦听类
	 * @param act	主进程对象引用
	 */
	CodeTextWatcher(final RegistSmsAct act) {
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
		// MobileTextWatcher runs the same check on phone edits, so the button turns on whichever
		// field is completed last.
		if(activity.captchaEdit.getText().toString().length() == 6 && 
				AppUtils.isValidPhone(activity.phoneEdit.getText().toString())) {
			try {
				// The parsed value is discarded, because the call only serves as a digit check.
				// For example, "12a456" throws and takes the catch branch.
				Integer.valueOf(activity.captchaEdit.getText().toString());																		
				activity.nextView.setTextColor(activity.getResources().getColor(R.color.cWhite));
				((UITextView)activity.nextView).setUnpressedColor(
						activity.getResources().getColor(R.color.ceebd44));
				activity.nextView.setEnabled(true);
			}catch(NumberFormatException e){
				activity.nextView.setEnabled(false);
				// The text is greyed here, but the unpressed colour set by the success branch is
				// left as it was.
				activity.nextView.setTextColor(activity.getResources().getColor(R.color.c908d9b));
			}									
		} else {
			// Any length other than six, or an invalid phone, disables the button without changing
			// its colours.
			activity.nextView.setEnabled(false);
		}
	}
}
