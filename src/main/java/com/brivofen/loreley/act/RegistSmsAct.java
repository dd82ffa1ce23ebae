/*
 * First step of phone sign-up: the user enters a phone number and a captcha, asks the service API
 * to send an SMS code, then hands the number and code to the password screen. The screen can also
 * switch to mail registration or to login, or open a help page. The constructor creates the
 * service connection and handler, and initContent binds them once the layout is set. Results from
 * the follow-up screens are relayed to this screen's caller, and an OK from either of them closes
 * this screen as well.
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

public class RegistSmsAct extends NoTitleFragAct{

	TextView sendCaptchaView, nextView, captchaUnavailableView;
	ImageView captchaImage;
	EditText phoneEdit, captchaEdit;
	private TextView foreignRegisterView;

	private final int requestCodeNext = 100;
	private final int requestCodeForeignRegister = 101;
	private final int requestCodeExtra = 102;
	private final int requestCodeExtraAlt = 103;

	
	/**
	 * The connection and handler are created here, before initContent calls bindApiService, and
	 * both are given this activity.
	 */
	public RegistSmsAct(){
		this.apiConnection = new RegistSmsServiceConnection(this);
	    this.handler = new RegistSmsHandler(this);
	}
	
	@Override
	public final void initContent() {
		disableSwipeGesture();
		getIntent().getBooleanExtra("showTitleLeft", true);
		rootView = getLayoutInflater()
				.inflate(R.layout.lay_act_regist_sms, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, false, null, -1, getResources()
				.getString(R.string.registerAccount), null, true,
				getResources().getString(R.string.login) ,-1);
		bindApiService();
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		this.setResult(resultCode, data);
		switch(requestCode){
			case requestCodeNext:
				if(resultCode == Activity.RESULT_OK){
					finish();
				}
				break;
			case requestCodeForeignRegister:
				if(resultCode == Activity.RESULT_OK){
					finish();
				}
				break;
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
		captchaImage = (ImageView) findViewById(R.id.ivVerification);
		phoneEdit = (EditText) findViewById(R.id.etPhone);
		captchaEdit = (EditText) findViewById(R.id.etCaptcha);
		sendCaptchaView = (TextView) findViewById(R.id.tvSendCaptcha);
		sendCaptchaView.setOnClickListener(this);

		nextView = (TextView) findViewById(R.id.tvNext);
		nextView.setOnClickListener(this);
		
		foreignRegisterView = (TextView) findViewById(R.id.tvforeignRegister);
		foreignRegisterView.setOnClickListener(this);

		captchaUnavailableView = (TextView) findViewById(R.id.tvCaptchaUnavailable);
		captchaUnavailableView.setOnClickListener(this);
		captchaUnavailableView.setVisibility(View.GONE);

		phoneEdit
				.addTextChangedListener(new MobileTextWatcher(RegistSmsAct.this));
		captchaEdit
				.addTextChangedListener(new CodeTextWatcher(RegistSmsAct.this));
		captchaImage.setOnClickListener(this);
		// The image's tag holds a Boolean that onClick reads. While it is false, tapping the image
		// clears the phone field.
		captchaImage.setTag(false);
		// Both buttons start disabled, and nothing in this class enables them again.
		sendCaptchaView.setEnabled(false);
		nextView.setEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		// Every tap goes through AppUtils.isClickAllowed first, and a rejected tap does nothing at
		// all.
		if(!AppUtils.isClickAllowed())
			return;
		switch (v.getId()) {
		case R.id.ivVerification:
			if (!(Boolean) captchaImage.getTag())
				phoneEdit.setText("");
			break;
		case R.id.tvSendCaptcha:
			// The phone field and the send button are locked before the request goes out, so the
			// number cannot change or be sent twice while it is pending. RegistSmsHandler unlocks
			// them again on an error or when the countdown ends.
			phoneEdit.setFocusableInTouchMode(false);
			phoneEdit.setEnabled(false);
			sendCaptchaView.setEnabled(false);
			showLoading(false);
			// The phone text is sent as typed, with no trimming or checks here. The callback is
			// given this activity.
			serviceApi.sendCode(phoneEdit.getText().toString(), new CaptchaSendCallback(this));
			break;
		case R.id.llTitleRight:
			Intent loginIntent = new Intent(this, LoginPhoneOrEmailAct.class);
			startActivity(loginIntent);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, true);
			break;
		case R.id.tvforeignRegister:
			Intent foreignRegisterIntent = new Intent(this,
					RegisterMailAct.class);
			startActivityForResult(foreignRegisterIntent,
					requestCodeForeignRegister);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;

		case R.id.tvNext:
			Intent pwdIntent = new Intent(this, InputPwdAct.class);
			// The password screen gets the number and the captcha exactly as entered. Its OK
			// result comes back through handleActivityResult and finishes this activity.
			pwdIntent.putExtra("phone_num", phoneEdit.getText().toString());
			pwdIntent.putExtra("captcha", captchaEdit.getText().toString());
			startActivityForResult(pwdIntent, requestCodeNext);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;

		case R.id.tvCaptchaUnavailable:
			Intent intent = new Intent(this, WebsAct.class);
			intent.putExtra("titleCenter", getResources().getString(R.string.forgetPwd));
			intent.putExtra("loadUrl", "https://www.app.example/info/sms");

			this.startActivity(intent);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		}
	}
	
}
