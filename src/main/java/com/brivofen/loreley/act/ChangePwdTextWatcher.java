/*
 * Keeps the completion button of the password-change screen enabled only while the old, new and
 * confirmation fields all hold text, rechecking after every edit.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangePwdTextWatcher implements TextWatcher {
    final ChangePwdAct activity;

    ChangePwdTextWatcher(ChangePwdAct changePwdAct) {
        this.activity = changePwdAct;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Each field is trimmed first, so a field of only spaces counts as empty; with old "a",
        // new "b" and confirm " " the button stays disabled.
        if (!activity.oldPwdEdit.getText().toString().trim().equals("") && !activity.newPwdEdit.getText().toString().trim().equals("") && !activity.confirmPwdEdit.getText().toString().trim().equals("")) {
            activity.completeView.setEnabled(true);
        } else {
            activity.completeView.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
