/*
 * Keeps the feedback submit button in step with the text field: it is enabled with cWhite text
 * while the trimmed text is non-empty, and disabled with c908d9b text otherwise.
 */
package com.brivofen.loreley.act;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivofen.music.loreley.R;

final class FeedbackTextWatcher implements TextWatcher {

	final FeedbackAct activity;

	FeedbackTextWatcher(FeedbackAct activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Trimming makes input of only whitespace count as empty: "  " disables the button, while
		// " a " enables it.
		if (!activity.feedbackEdit.getText().toString().trim().equals("")) {
			activity.submitButton.setEnabled(true);
			activity.submitButton.setTextColor(activity.getResources().getColor(
					R.color.cWhite));
		} else {
			activity.submitButton.setEnabled(false);
			activity.submitButton.setTextColor(activity.getResources().getColor(
					R.color.c908d9b));
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}
}
