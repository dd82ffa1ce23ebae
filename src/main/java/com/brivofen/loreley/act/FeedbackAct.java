/*
 * Feedback form that sends the trimmed text of one field through serviceApi.feedback with a
 * FeedbackCallback, showing loading while the request runs. The submit button starts disabled, and
 * a FeedbackTextWatcher observes every edit of the field.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.UITextView;

public class FeedbackAct extends NoTitleFragAct {
    
	EditText feedbackEdit;
	UITextView submitButton;
	
	public FeedbackAct() {
		// The connection and handler are created in the constructor, ahead of bindApiService in
		// initContent.
		apiConnection = new FeedbackServiceConnection(this);
		handler = new FeedbackHandler(this);
	}

	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_feedback, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, getResources().getString(R.string.feedback), null, false, null, -1);
		this.bindApiService();
	}

	public final void initViews() {
		feedbackEdit = (EditText)findViewById(R.id.etFeedback);
		submitButton = (UITextView)findViewById(R.id.tvComplete);
		submitButton.setOnClickListener(this);
		// This class never enables the button, so it stays off unless something outside it, such
		// as the watcher added below, turns it on.
		submitButton.setEnabled(false);
		feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(this));
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public final void onCleanup() {}

	@Override
	public void onClick(View view) {
		// Throttled clicks are ignored.
		if (!AppUtils.isClickAllowed()) {
			return ;
		}
		
		switch (view.getId()) {
		case R.id.llTitleLeft: {
			this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		}
		
		case R.id.tvComplete: {
			this.showLoading(false);
			// Leading and trailing whitespace is trimmed before sending.
			this.serviceApi.feedback(feedbackEdit.getText().toString().trim(), new FeedbackCallback(this));
			break;
		}
		}
	}

	@Override
	public final boolean handleBack() {
		this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}
}
