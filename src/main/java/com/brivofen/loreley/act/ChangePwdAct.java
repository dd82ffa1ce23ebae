/*
 * Lets the user change the password. Three inputs share one text watcher. The Complete button
 * first checks that the new and confirm fields match, then sends the old and new passwords through
 * the service API with a ChangePwdCallback. The constructor installs the service connection and
 * handler before initContent calls bindApiService. The view fields stay null until initViews runs.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.UITextView;

/**
 * 修改密码页
 * */
public class ChangePwdAct extends NoTitleFragAct {

	EditText oldPwdEdit;
	EditText newPwdEdit;
	EditText confirmPwdEdit;
	private TextView forgetPwdView;
	UITextView completeView;

	public ChangePwdAct() {
		// 初始化接口连接
		this.apiConnection = new ChangePwdServiceConnection(this);
		// 初始化消息句柄
		this.handler = new ChangePwdHandler(this);
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	public final void initContent() {
		rootView = this.getLayoutInflater().inflate(
				R.layout.lay_act_change_pwd, null);
		setContentView(rootView);

		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, this
				.getResources().getString(R.string.changePwd), null, false,
				null, -1);

		bindApiService();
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
		completeView = (UITextView) (findViewById(R.id.tvComplete));
		completeView.setOnClickListener(this);
		// Complete starts disabled. Besides the click listener, the only thing attached here is
		// the single watcher below, which is shared by all three inputs and given this activity.
		completeView.setEnabled(false); // 默认置灰
		forgetPwdView = (TextView) findViewById(R.id.tvForgetPwd);
		forgetPwdView.setOnClickListener(this);
		// 输入框
		oldPwdEdit = (EditText) findViewById(R.id.etOldPwd);
		newPwdEdit = (EditText) findViewById(R.id.etNewPwd);
		confirmPwdEdit = (EditText) findViewById(R.id.etConformPwd);
		// 监听
		ChangePwdTextWatcher textWatcher = new ChangePwdTextWatcher(
				ChangePwdAct.this);
		oldPwdEdit.addTextChangedListener(textWatcher);
		newPwdEdit.addTextChangedListener(textWatcher);
		confirmPwdEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		// 防止连续点击
		if (AppUtils.isClickAllowed()) {
			switch (v.getId()) {
			case R.id.llTitleLeft:
				// 返回
				finishWithAnimation(FadeDirection.FADE2RIGHT, true);
				break;
			case R.id.tvComplete:
				// 完成
				// A confirmation that differs from the new password stops here.
				if (!newPwdEdit.getText().toString().trim()
						.equals(confirmPwdEdit.getText().toString().trim())) {
					showToast(getResources().getString(R.string.pwdConfirmError));
					break;
				}
				// The loading indicator appears only after the match check passes. Both the
				// comparison and the sent values use trimmed text, so " abc" and "abc" count as
				// equal and "abc" is what is sent.
				showLoading(false);
				String oldPwd = oldPwdEdit.getText().toString().trim();
				String newPwd = newPwdEdit.getText().toString().trim();
				serviceApi.changePassword(oldPwd, newPwd, new ChangePwdCallback(
						ChangePwdAct.this));
				break;
			case R.id.tvForgetPwd:
				// 忘记密码
				goToForgetPassword();
				break;
			}
		}
	}

}
