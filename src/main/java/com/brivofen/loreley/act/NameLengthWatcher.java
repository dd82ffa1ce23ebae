/*
 * Keeps the nickname field of ConsummateInfoAct at no more than 20 characters by trimming it after
 * every edit.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 昵称EditText字符限制监听器
 */

final class NameLengthWatcher implements TextWatcher {

	final ConsummateInfoAct activity;

	NameLengthWatcher(ConsummateInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// setText calls afterTextChanged again, but that pass sees exactly 20 characters and
		// stops. For example, pasting 25 characters keeps the first 20 and puts the cursor at the
		// end.
		String editable = activity.nickNameEdit.getText().toString();
		if (editable.length() > 20) {
			String str = editable.substring(0, 20);
			activity.nickNameEdit.setText(str);
			activity.nickNameEdit.setSelection(20);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
