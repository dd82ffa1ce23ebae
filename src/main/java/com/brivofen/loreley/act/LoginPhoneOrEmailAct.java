/*
 * Signs a user in with an account and a password through an API service that is bound when the
 * content is set up. The constructor installs the service connection and handler before
 * initContent calls bindApiService. initViews wires the input fields and buttons, with the
 * complete button disabled at first. Its clicks lead to password login, the forgot-password flow,
 * SMS login or registration.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

public class LoginPhoneOrEmailAct extends NoTitleFragAct {

	EditText accountEdit;
	EditText passwordEdit;
	private TextView smsLoginView;
	TextView completeView;
	private TextView forgetPwdView;
	private final int loginCode = 100;
	/**
	 * smsCode has the same value as loginCode (100), so a result returned for the SMS-login
	 * request is handled by the loginCode case.
	 */
	private final int smsCode = 100;
	private final int loginSuccessCode = 101;
	private final int loginFailCode = 102;
	private final int loginErrorCode = 103;

	public LoginPhoneOrEmailAct() {
		// Both objects must exist before initContent calls bindApiService.
		apiConnection = new LoginServiceConn(this);
		handler = new LoginHandler(this);
	}

	@Override
	public final void initContent() {
		disableSwipeGesture();
		rootView = getLayoutInflater().inflate(R.layout.lay_act_login_phone_or_email, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, false, null, -1, getResources().getString(R.string.login), null, true,
				getResources().getString(R.string.register), -1);
		disableSwipeGesture();
		bindApiService();
	}


	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case loginCode:
			// A successful result for request code 100 closes this screen; any other result leaves
			// it open.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCleanup() {
	}

	@Override
	public final boolean handleBack() {
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	public final void initViews() {
		accountEdit = (EditText) findViewById(R.id.etPhoneEmail);
		passwordEdit = (EditText) findViewById(R.id.etPwd);
		completeView = (TextView) findViewById(R.id.tvComplete);
		forgetPwdView = (TextView) findViewById(R.id.tvForgetPwd);
		smsLoginView = (TextView) findViewById(R.id.tvSmsCaptchaLogin);

		completeView.setOnClickListener(this);
		// Complete stays disabled until something re-enables it; the watchers attached below
		// follow the two fields.
		completeView.setEnabled(false);
		forgetPwdView.setOnClickListener(this);
		smsLoginView.setOnClickListener(this);
		accountEdit.addTextChangedListener(new LoginTextWatcher(this));
		passwordEdit.addTextChangedListener(new LoginPasswordTextWatcher(this));

	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.isClickAllowed()) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
			case R.id.tvForgetPwd:
				goToForgetPassword();
				break;
			case R.id.tvComplete:
				// The loading indicator is shown before the asynchronous login call; the grant
				// type is "password" and the captcha argument is null.
				showLoading(true);
				serviceApi.login(accountEdit.getText().toString(), passwordEdit.getText().toString(), "password",
						null, new LoginPhoneOrEmailCallback(this));
				break;
			case R.id.tvSmsCaptchaLogin:
				intent = new Intent(this, LoginSmsCaptchaAct.class);
				startActivityForResult(intent, smsCode);
				// The SMS screen is started for a result, then this screen finishes with false
				// passed, whereas registration below passes true.
				finishWithAnimation(FadeDirection.FADE2LEFT, false);
				break;
			case R.id.llTitleRight:
				intent = new Intent(this, RegistSmsAct.class);
				startActivity(intent);
				finishWithAnimation(FadeDirection.FADE2LEFT, true);
				break;
			default:
				break;
		}
	}

}
