/*
 * Collects an email address and a password typed twice, checks that the two password fields match,
 * and asks the service API to register the address; RegisterMailCallback handles the reply. The
 * constructor creates the service connection and handler that initContent binds. Text watchers on
 * the three fields are attached next to the complete button, which starts disabled. An OK result
 * from a screen started for a result closes this one.
 */
package com.brivofen.loreley.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

public class RegisterMailAct extends NoTitleFragAct {
	
	ImageView verificationImage;
	EditText mailEdit, pwdEdit, confirmPwdEdit;
	TextView completeView;

	public RegisterMailAct(){
		this.apiConnection = new RegisterMailServiceConnection(this);
	    this.handler = new RegisterMailHandler(this);
	}
	
	@Override
	public final void initContent() {
		rootView = getLayoutInflater()
				.inflate(R.layout.lay_act_regist_mail, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back,
				getResources().getString(R.string.register), null, false, null, -1);
		bindApiService();
	}
	
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {	
		// A result other than OK is ignored, so this screen stays open.
		if(resultCode == Activity.RESULT_OK){
			// the request code is passed on as this activity's result code
			this.setResult(requestCode);
			this.finish();
		}
	}

	@Override
	public final void onCleanup() {
	}
	
	@Override
	public final boolean handleBack() {
		this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}
	
	public final void initViews() {
		verificationImage = (ImageView) findViewById(R.id.ivVerification);
		mailEdit = (EditText) rootView.findViewById(R.id.etMail);
		pwdEdit = (EditText) rootView.findViewById(R.id.etPwd);
		confirmPwdEdit = (EditText) rootView.findViewById(R.id.etConformPwd);
		completeView = (TextView) rootView.findViewById(R.id.tvComplete);
		completeView.setOnClickListener(this);
		completeView.setEnabled(false);
		mailEdit.addTextChangedListener(new MailFormatTextWatcher(
				RegisterMailAct.this));
		pwdEdit.addTextChangedListener(new MailButtonTextWatcher(
				RegisterMailAct.this));
		confirmPwdEdit.addTextChangedListener(new MailButtonStateTextWatcher(
				RegisterMailAct.this));
	}
	
	@Override
	public void onClick(View v) {
		if(!AppUtils.isClickAllowed())
			return;		
		switch(v.getId()){
		// The title-bar back arrow closes the screen the same way handleBack does.
		case R.id.llTitleLeft:
			this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		case R.id.tvComplete:
			// Both fields are trimmed before they are compared, so "abc " and "abc" count as
			// equal. The password sent to mailRegister is still the untrimmed text.
			if (pwdEdit.getText().toString().trim()
							.equals(confirmPwdEdit.getText().toString().trim())) {
					showLoading(false);
					getServiceApi().mailRegister(mailEdit.getText().toString(), pwdEdit.getText().toString(), new RegisterMailCallback(this));
			} else 
				showToast(
								getResources()
										.getString(
												R.string.pwdConfirmError));
			break;
		}
	}
}
