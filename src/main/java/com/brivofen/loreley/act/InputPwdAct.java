/*
 * Final step of phone registration. It collects an optional password, checks it, and sends it to
 * the server together with the phone number and captcha passed in by the previous screen.
 * initViews wires the inputs and reads the intent extras. onClick validates the input and starts
 * mobileRegister, whose result goes to InputPwdCallback.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

public class InputPwdAct extends NoTitleFragAct
{
	
	/**
	 * Assigned before any lifecycle callback, as the base class expects for screens that bind the
	 * API service.
	 */
	public InputPwdAct()
	{
		apiConnection = new InputPwdServiceConn(this);
		handler = new InputPwdHandler(this);
	}
	
	static void initViews(InputPwdAct act)
	{
		act.pwdInput = (EditText) act.rootView.findViewById(R.id.etPwd);
		act.pwdConfirmInput = (EditText) act.rootView.findViewById(R.id.etPwdComform);
		act.nextButton = (TextView) act.rootView.findViewById(R.id.tvNext);
		act.nextButton.setOnClickListener(act);
		act.protocolText = (TextView) act.rootView.findViewById(R.id.tvProtocol);
		act.protocolText.setOnClickListener(act);
		// Both extras are passed on unchanged to mobileRegister. A missing extra is sent as null.
		act.phoneNum = act.getIntent().getStringExtra("phone_num");
		act.captcha = act.getIntent().getStringExtra("captcha");
	}
	
	@Override
	public final void initContent()
	{
		rootView = getLayoutInflater().inflate(R.layout.lay_act_input_pwd, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, 
				null, 	
				R.drawable.ic_back, 
				getResources().getString(R.string.inputPwdTitle),
				null,  	
				false,
				null,
				-1);
		
		bindApiService();
	}
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent intent)
	{
		
	}
	@Override
	public final void onCleanup()
	{
		
	}
	@Override
	public final boolean handleBack()
	{
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}
	@Override
	public void onClick(View v)
	{
		if (AppUtils.isClickAllowed())
		{
			switch (v.getId())
			{
				case R.id.llTitleLeft:
					finishWithAnimation(FadeDirection.FADE2RIGHT, true);
					break;
			    case R.id.tvNext:
			    	String pwd,
			    	pwdConfirm,
			    	isRegOrLogin;
			    	// Leaving both fields empty registers without a password. "0" is sent, along
			    	// with the empty pwd.
			    	isRegOrLogin = "0";  // 无密码
			    	pwd = pwdInput.getText().toString();
			    	pwdConfirm = pwdConfirmInput.getText().toString();
			    	
			    	// 用户设置了密码
			    	if (pwd.length() > 0 || pwdConfirm.length() > 0)
			    	{
			    		// Both fields must be 6 to 16 characters, inclusive, and length is checked
			    		// before equality. So "abcdefg" and "abc" report a length error, while
			    		// "abcdefg" and "abcdefh" report a mismatch.
			    		if (pwd.length() > maxPwdLength || pwd.length() < minPwdLength || 
			    			pwdConfirm.length() > maxPwdLength || pwdConfirm.length() < minPwdLength)
			    		{
			    			showToast(getResources().getString(R.string.pwdLengthError));
			    			return;
			    		}
			    		else if (!pwd.equals(pwdConfirm))
			    		{
			    			showToast(getResources().getString(R.string.pwdConfirmError));
			    			return;
			    		}
			    		else
			    		{
			    			// Reached only when both entries have a valid length and are equal.
			    			isRegOrLogin = "1";  // 有密码
			    		}
			    	}
			    	
					serviceApi.mobileRegister(phoneNum, captcha, isRegOrLogin, pwd, new InputPwdCallback(this));
					break;
			}
		}
	}
	
	TextView nextButton;
	EditText pwdInput;
	EditText pwdConfirmInput;
	TextView protocolText;
	
	String phoneNum;
	String captcha;
	
	/**
	 * Inclusive bounds used by the length check in onClick.
	 */
	private final int minPwdLength = 6;
	private final int maxPwdLength = 16;
}
