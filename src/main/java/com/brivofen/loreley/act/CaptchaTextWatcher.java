/*
 * Enables the login button (completeView) only when the captcha field holds six characters that
 * parse as an int and the phone passes AppUtils.isValidPhone; the check runs after each edit of
 * the field it watches.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.UITextView;

final class CaptchaTextWatcher implements TextWatcher {

    final LoginSmsCaptchaAct activity;

    CaptchaTextWatcher(final LoginSmsCaptchaAct activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are re-read from the activity rather than taken from s, so the phone rule
        // counts too. Example: "123456" with a valid phone enables the button; "12a456" throws and
        // disables it with grey text.
        if (activity.captchaEdit.getText().toString().length() == 6 && AppUtils.isValidPhone(activity.phoneEdit.getText().toString())) {
            try {
                final int test = Integer.valueOf(activity.captchaEdit.getText().toString());
                activity.completeView.setTextColor(activity.getResources().getColor(R.color.cWhite));
                ((UITextView) activity.completeView).setUnpressedColor(activity.getResources().getColor(R.color.ceebd44));
                activity.completeView.setEnabled(true);
            } catch (final NumberFormatException e) {
                activity.completeView.setEnabled(false);
                activity.completeView.setTextColor(activity.getResources().getColor(R.color.c908d9b));
            }
        } else {
            // Only the enabled state changes here; the text and unpressed colors set earlier stay
            // as they were.
            activity.completeView.setEnabled(false);
        }
    }
}
