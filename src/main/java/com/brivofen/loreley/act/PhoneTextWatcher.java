/*
 * Updates the SMS login form after each phone edit. The check icon shows whenever the field is
 * non-empty, and AppUtils.isValidPhone picks a green tick or red cross with a Boolean tag. The
 * same test enables or disables the send-captcha button, and the login button is re-checked with
 * the six-character captcha rule.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.UITextView;

final class PhoneTextWatcher implements TextWatcher {

    final LoginSmsCaptchaAct activity;

    PhoneTextWatcher(final LoginSmsCaptchaAct activity) {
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
        if (activity.phoneEdit.getText().toString().length() > 0) {

            // Phone Input
            activity.verifyImage.setVisibility(View.VISIBLE);
        } else {
            activity.verifyImage.setVisibility(View.INVISIBLE);
        }

        if (AppUtils.isValidPhone(activity.phoneEdit.getText().toString())) {
            // Phone Available
            activity.verifyImage.setImageResource(R.drawable.ic_right_green);
            activity.sendCaptchaView.setEnabled(true);
            activity.verifyImage.setTag(true);
            ((UITextView) activity.sendCaptchaView).setUnpressedColor(activity.getResources().getColor(R.color.c9bccdc));
            // With a valid phone, the login button is touched only when the captcha is exactly six
            // characters; otherwise its state stays as before. A failed parse only disables it,
            // without the grey text CaptchaTextWatcher sets.
            if (activity.captchaEdit.getText().toString().length() == 6) {
                try {
                    final int test = Integer.valueOf(activity.captchaEdit.getText().toString());
                    activity.completeView.setTextColor(activity.getResources().getColor(R.color.cWhite));
                    ((UITextView) activity.completeView).setUnpressedColor(activity.getResources().getColor(R.color.ceebd44));
                    activity.completeView.setEnabled(true);
                } catch (final NumberFormatException e) {
                    activity.completeView.setEnabled(false);
                }
            }
        } else {
            activity.verifyImage.setImageResource(R.drawable.ic_err_red);
            activity.verifyImage.setTag(false);
            // An invalid phone disables both buttons whatever the captcha holds, but leaves the
            // send button's unpressed color as it was.
            activity.sendCaptchaView.setEnabled(false);
            activity.completeView.setEnabled(false);
        }
    }

}
