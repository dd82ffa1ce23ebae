/*
 * Checks the mail field on each edit and shows a green tick or a grey error icon in
 * verificationImage. A valid address also enables the complete button if both passwords are
 * non-blank, while an invalid address disables it.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.UITextView;

/** 邮箱格式输入事件侦听类 */
final class MailFormatTextWatcher implements TextWatcher {
	
	/** 主进程对象引用 */
	final RegisterMailAct activity;
	
	/** 创建邮箱格式输入事件侦听类
	 * @param act	主进程对象引用
	 */
	MailFormatTextWatcher(final RegisterMailAct act) {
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
			// With a valid address and a blank password, the button is not disabled here, so its
			// earlier state is kept.
			if(!activity.pwdEdit.getText().toString().trim().equals("") &&
					!activity.confirmPwdEdit.getText().toString().trim().equals("")) {
				activity.completeView.setTextColor(activity.getResources().getColor(R.color.cWhite));
				((UITextView)activity.completeView).setUnpressedColor(
						activity.getResources().getColor(R.color.ceebd44));
				activity.completeView.setEnabled(true);
			}
			// Visibility is set only on a valid address. On an invalid address only the image
			// changes, and the visibility is left as it was.
			activity.verificationImage.setVisibility(View.VISIBLE);
			activity.verificationImage.setImageResource(R.drawable.ic_right_green);
		} else {
			// An invalid address disables the button whatever the password fields hold.
			activity.completeView.setEnabled(false);
			activity.verificationImage.setImageResource(R.drawable.ic_err_gray);
		}
	}
}
