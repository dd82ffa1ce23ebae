/*
 * Applies the same rule as MailButtonStateTextWatcher. With a valid address, the complete button
 * turns on only if both passwords are non-blank after trimming; an invalid address leaves the
 * button's state alone.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.UITextView;

/** 邮箱按钮状态输入事件侦听类 */
final class MailButtonTextWatcher implements TextWatcher {
	
	/** 主进程对象引用 */
	final RegisterMailAct activity;
	
	/** 创建邮箱按钮状态输入事件侦听类
	 * @param act	主进程对象引用
	 */
	MailButtonTextWatcher(final RegisterMailAct act) {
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
		if(AppUtils.isEmail(activity.mailEdit.getText().toString())) {
			// Trimming means that input such as "   " in either password field keeps the button
			// disabled.
			if(!activity.pwdEdit.getText().toString().trim().equals("") &&
					!activity.confirmPwdEdit.getText().toString().trim().equals("")) {
				activity.completeView.setTextColor(activity.getResources().getColor(R.color.cWhite));
				((UITextView)activity.completeView).setUnpressedColor(
						activity.getResources().getColor(R.color.ceebd44));
				// Text colour, unpressed colour and the enabled flag are set together, so the
				// button looks active only when it can be used.
				activity.completeView.setEnabled(true);
			} else {
				activity.completeView.setEnabled(false);
			}
		}
	}
}
