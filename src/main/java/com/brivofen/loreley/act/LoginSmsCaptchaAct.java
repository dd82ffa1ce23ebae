/*
 * Signs a user in with a phone number and an SMS code through a bound API service. The constructor
 * installs the service connection and handler, and initContent binds the service after inflating
 * the layout. initViews wires the fields and buttons, disables sending and completing at first,
 * and stores a false flag on the verification image. Clicks send the code, submit the login or
 * clear the phone field.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

public class LoginSmsCaptchaAct extends NoTitleFragAct {
	EditText phoneEdit;
	ImageView verifyImage;
	EditText captchaEdit;
	TextView sendCaptchaView;
	TextView completeView;
	private TextView receiveFailView;

	private final int stateIdle = 1;
	private final int stateSending = 2;


	private final int requestCodeSend = 100;
	private final int requestCodeLogin = 101;
	private final int requestCodeVerify = 102;
	private final int requestCodeFail = 103;
	private final int resultCodeSuccess = 200;
	private final int resultCodeSend = 201;
	private final int resultCodeVerify = 202;
	private final int resultCodeFail= 203;

	public LoginSmsCaptchaAct() {
		apiConnection = new LoginSmsCaptchaServiceConnection(this);
		// Both objects must exist before initContent calls bindApiService.
		handler = new LoginSmsCaptchaHandler(this);
	}

	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_login_sms, null);
		setContentView(rootView);

		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back,getResources().getString(R.string.loginBySmsCode), null, false, null, -1);
		bindApiService();
	}


	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {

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
		phoneEdit = (EditText) findViewById(R.id.etPhone);
		verifyImage = (ImageView) findViewById(R.id.ivVerification);
		captchaEdit = (EditText) findViewById(R.id.etCaptcha);
		sendCaptchaView = (TextView) findViewById(R.id.tvSendCaptcha);
		completeView = (TextView) findViewById(R.id.tvComplete);
		receiveFailView= (TextView) findViewById(R.id.tvSmsReceiveFail);
		verifyImage.setOnClickListener(this);
		sendCaptchaView.setOnClickListener(this);
		completeView.setOnClickListener(this);
		receiveFailView.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		captchaEdit.addTextChangedListener(new CaptchaTextWatcher(this));
		// Both action buttons start disabled; the watchers attached to the phone and captcha
		// fields are registered just above.
		sendCaptchaView.setEnabled(false);
		completeView.setEnabled(false);
		// onClick casts this tag to Boolean, so it must be set before the image can be clicked; a
		// null tag would fail to unbox.
		verifyImage.setTag(false);
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tvComplete:
			// The password argument is null and the grant type is "smscode", so the typed captcha
			// serves as the credential.
			serviceApi.login(phoneEdit.getText().toString(), null, "smscode",
					captchaEdit.getText().toString(), new LoginSmsCaptchaCallback(this));
			break;
		case R.id.ivVerification:
			// Only a tag of true clears the phone field; with the initial false a click does
			// nothing.
			if ((Boolean) verifyImage.getTag()) {
				phoneEdit.setText("");
			}
			break;
		case R.id.tvSendCaptcha:
			// The loading indicator is shown before the code request goes out for the typed phone
			// number.
			showLoading(true);
			serviceApi.sendCode(phoneEdit.getText().toString(), new LoginSmsCaptchaSendCallback(this));
			break;
		case R.id.llTitleLeft:
			finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		default:
			break;
		}
	}


}
