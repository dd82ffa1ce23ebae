/*
 * Settings screen. The constructor creates the API and IM connections, and initContent binds the
 * API service. initViews wires each row to onClick and persists the two toggles to the spNameUser
 * preferences. Each sub-screen is opened with a left fade that closes this screen. The language
 * and profile screens report back through handleActivityResult, which passes their codes on to the
 * caller. Logout goes through a two-button confirm window whose left button calls
 * serviceApi.logout.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;

/**
 * 设置页面
 */

public class SettingAct extends NoTitleFragAct implements CompoundButton.OnCheckedChangeListener {

	// 控件
	private RelativeLayout editInfoLayout;
	private RelativeLayout changePwdLayout;
	private RelativeLayout languageLayout;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout playInfoLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout jsBridgeLayout;

	private ToggleButton pushToggle;
	private ToggleButton chatPrivateToggle;
	private TextView currLanguageText;
	private TextView logoutText;
	// 请求码
	private final int langRequestCode = 100;
	private final int editInfoRequestCode = 101;
	// 响应码
	private final int langResultCode = 100;
	private final int editInfoResultCode = 101;
	private final int pwdRequestCode = 102;
	private final int logoutRequestCode = 103;

	/**
	 * Each helper receives this activity, and all of them are in place before initContent calls
	 * bindApiService.
	 */
	public SettingAct() {
		this.apiConnection = new SettingServiceConnection(this);
		this.imConnection = new SettingImSrvConnection(this);
		this.handler = new SettingHandler(this);
	}

	@Override
	public final void initContent() {

		rootView = getLayoutInflater().inflate(R.layout.lay_act_setting, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null,
				R.drawable.ic_back, getResources().getString(
						R.string.setting), // title居中文字
				null, false, null, -1);
		bindApiService(); // 绑定api服务

	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only 528002 from the language screen closes this screen and passes the code up. 528003
		// from the profile editor is forwarded without finishing. All other codes are ignored.
		switch (requestCode) {
		case langRequestCode:
			if (resultCode == 528002) {
				setResult(resultCode);
				finish();
			}
			break;
		case editInfoRequestCode:
			if (resultCode == 528003) {
				setResult(resultCode); // 告诉上一页面用户信息发生了变化
			}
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

	/**
	 * Must run after initContent has set the content view, because every lookup is by id in that
	 * layout. The listeners are attached before the stored states are applied, so a setChecked
	 * that changes a toggle fires onCheckedChanged and writes the same value back.
	 */
	public final void initViews() {
		editInfoLayout = (RelativeLayout) findViewById(R.id.rlEditInfo);
		changePwdLayout = (RelativeLayout) findViewById(R.id.rlChangePwd);
		languageLayout = (RelativeLayout) findViewById(R.id.rlLanguage);
		currLanguageText = (TextView) findViewById(R.id.tvCurrLanguage);
		pushToggle = (ToggleButton) findViewById(R.id.tbAllowMsgPush);
		chatPrivateToggle = (ToggleButton) findViewById(R.id.tbAllowChatPrivately);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rlClearCache);
		aboutLayout = (RelativeLayout) findViewById(R.id.rlAbout);
		playInfoLayout = (RelativeLayout) findViewById(R.id.rlPlayInfo);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rlFeedback);
		jsBridgeLayout = (RelativeLayout) findViewById(R.id.rlJsBridge);
		logoutText = (TextView) findViewById(R.id.tvLogout);

		editInfoLayout.setOnClickListener(this);
		changePwdLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		playInfoLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		jsBridgeLayout.setOnClickListener(this);
		pushToggle.setOnCheckedChangeListener(this);
		chatPrivateToggle.setOnCheckedChangeListener(this);
		logoutText.setOnClickListener(this);

		// The index from getCurrentLanguage selects the display name, so it has to fall within
		// languageNames.
		currLanguageText
				.setText(LoreleyApp.languageNames[LoreleyApp
						.getCurrentLanguage()]);
		chatPrivateToggle.setChecked(PreferenceUtils.getBoolean2(this,
				"spNameUser",
				"chatPrivatelyLimit"));
		pushToggle.setChecked(PreferenceUtils.getBoolean2(this,
				"spNameUser",
				"allowPush"));
		
		// The JS bridge row is shown only when isSpecialUser returns true.
		if (isSpecialUser()) {
			jsBridgeLayout.setVisibility(View.VISIBLE);
		} else {
			jsBridgeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// The button is matched by identity, and the value saved is read back from that toggle,
		// which equals checked.
		if (button == chatPrivateToggle) { // 允许陌生人私聊的设置
			PreferenceUtils.putBoolean2(this,
					"spNameUser",
					"chatPrivatelyLimit",
					chatPrivateToggle.isChecked());
		} else if (button == pushToggle) { // 消息推送的设置
			PreferenceUtils.putBoolean2(this,
					"spNameUser",
					"allowPush",
					pushToggle.isChecked());
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, including the confirm-window buttons, is dropped while
		// AppUtils.isClickAllowed returns false.
		if (AppUtils.isClickAllowed()) {
			Intent intent;
			switch (v.getId()) {
			case R.id.llTitleLeft:
				finishWithAnimation(FadeDirection.FADE2RIGHT, true);
				break;
				// 编辑资料
			case R.id.rlEditInfo:
				// Started for a result, so that handleActivityResult can forward 528003 when the
				// profile changed.
				intent = new Intent(SettingAct.this, EditInfoAct.class);
				startActivityForResult(intent, editInfoRequestCode);
				finishWithAnimation(FadeDirection.FADE2LEFT, false);
				break;
			// 修改密码
			case R.id.rlChangePwd:
				intent = new Intent(SettingAct.this, ChangePwdAct.class);
				startActivity(intent);
				finishWithAnimation(FadeDirection.FADE2LEFT, false);
				break;
			// 切换语言
			case R.id.rlLanguage:
				intent = new Intent(SettingAct.this, SetLanguageAct.class);
				startActivityForResult(intent, langRequestCode);
				finishWithAnimation(FadeDirection.FADE2LEFT, false);
				break;
			// 清除缓存
			case R.id.rlClearCache:
				// Deletes everything under AppUtils.getCachePath, then shows the success toast.
				AppUtils.deleteFile(AppUtils.getCachePath(this));
				showToast(getResources().getString(R.string.clearCacheSuc));
				break;
			// 关于
			case R.id.rlAbout:
				intent = new Intent(SettingAct.this, AboutAppAct.class);
				startActivity(intent);
				finishWithAnimation(FadeDirection.FADE2LEFT, false);
				break;
			// 玩法介绍
			case R.id.rlPlayInfo:
				intent = new Intent(SettingAct.this, WebsAct.class);
				intent.putExtra("titleCenter",
						getResources().getString(R.string.playInfo));
				// Unlike the links on the about page, this address gets no language parameter.
				intent.putExtra("loadUrl", "https://www.app.example/info/introduce");
				startActivity(intent);
				finishWithAnimation(FadeDirection.FADE2LEFT, false);
				break;
			// 意见反馈
			case R.id.rlFeedback:
				intent = new Intent(SettingAct.this, FeedbackAct.class);
				startActivity(intent);
				finishWithAnimation(FadeDirection.FADE2LEFT, false);
				break;
			case R.id.rlJsBridge:
				// JS桥接页面
				intent = new Intent(SettingAct.this, JsBridgeAct.class);
				startActivity(intent);
				finishWithAnimation(FadeDirection.FADE2LEFT, false);
				break;
			case R.id.tvLogout:
				// The left button is labelled sure and the right one quit. This activity is the
				// listener, so both presses come back to the two cases below.
				showTwoButtonWindow(getResources().getString(R.string.notice),
						getResources().getString(R.string.sureToLogout),
						getResources().getString(R.string.sure),
						getResources().getString(R.string.quit), this);
				break;
			case R.id.tvTowBtnWindowLeft:
				hideTwoButtonWindow();
				// Shows the loading indicator, then starts the logout request, whose outcome goes
				// to SettingTaskCallback.
				showLoading(false);
				serviceApi.logout(new SettingTaskCallback(this));
				break;
			case R.id.tvTowBtnWindowRight:
				hideTwoButtonWindow();
				break;
			}
		}
	}

}
