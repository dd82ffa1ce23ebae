/*
 * Check-in screen. It shows today's date, a button whose state comes from the stored user info,
 * and a calendar card. requestSignData asks the API for the current year and month and hands the
 * reply to SignListCallback. showSignRecords counts the entries in signRecords, marks them on the
 * card and refreshes the button. Tapping the button calls serviceApi.signIn with a
 * SignTaskCallback.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.calendar.CalendarCard1;
import com.brivofen.loreley.data.IntPair;
import com.brivofen.loreley.data.SignInData;
import com.brivofen.loreley.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到界面
 */

public class SignAct extends NoTitleFragAct {

	private TextView dateText;
	private TextView signDaysText;
	private TextView signButton;
	private CalendarCard1 calendarCard;
	// 请求码
	private final int signRequestCode = 100;
	private final int requestCode2 = 101;
	private final int requestCode3 = 102;
	private final int requestCode4 = 103;
	// 响应码
	private final int resultCode1 = 110;
	private final int resultCode2 = 111;
	private final int resultCode3 = 112;
	private final int resultCode4 = 113;
	// 业务变量
	List<SignInData> signRecords; // 签到日历记录(签到的信息集合)

	public SignAct() {
		this.apiConnection = new SignServiceConnection(this);
		this.handler = new SignHandler(this);
	}

	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_sign, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null,
				R.drawable.ic_back, getResources().getString(
						R.string.signTitle), // title居中文字
				null, false, null, -1);

		bindApiService(); // 绑定api服务

	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {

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
		// signRecords starts here as an empty list, so initViews must run before showSignRecords
		// reads it.
		signRecords = new ArrayList<SignInData>();
		dateText = (TextView) findViewById(R.id.tvDate);
		signDaysText = (TextView) findViewById(R.id.tvSignDays);
		signButton = (TextView) findViewById(R.id.tvSign);
		signButton.setOnClickListener(this);
		calendarCard = (CalendarCard1) findViewById(R.id.calendarCard1);
		dateText.setText(AppUtils.formatDate(System.currentTimeMillis(),
				'-'));
		updateSignButton();
		
	}

	// 根据签到状态刷新按钮
	public final void updateSignButton() {
		LoreleyApp app = (LoreleyApp) (getApplication());
		// isSignined returns an int. Only 1 counts as checked in, and any other value re-enables
		// the button.
		if (app.loadUserInfo().isSignined() == 1) {
			signButton.setEnabled(false);
			signButton.setText(getResources().getString(R.string.signed));
		} else {
			signButton.setEnabled(true);
			signButton.setText(getResources().getString(R.string.sign));
		}

	}

	public final void showSignRecords() {
		signDaysText.setText(String.valueOf(signRecords.size()));
		List<IntPair> intList = new ArrayList<IntPair>();
		for (int i = 0; i < signRecords.size(); i++) {
			IntPair pair;
			// Each time is formatted with spaces as separators. The text between the first and
			// last space is parsed as the month, and the text after the last space as the day, so
			// "x 03 07" gives month 3 and day 7.
			String dateStr = AppUtils.formatDate(signRecords
					.get(i).getSigninTime(), ' ');
			int month = Integer.parseInt(dateStr.substring(
					dateStr.indexOf(' ') + 1, dateStr.lastIndexOf(' ')));

			int day = Integer.parseInt(dateStr.substring(
					dateStr.lastIndexOf(' ') + 1, dateStr.length()));
			// IntPair takes the day first, then the month.
			pair = new IntPair(day, month);
			intList.add(pair);
		}
		// With no records, markEvents is skipped and the card is left as it was.
		if (intList.size() > 0) {
			calendarCard.markEvents(intList);
		}
		updateSignButton();
	}

	public final void requestSignData() {
		showLoading(false);
		// Calendar.MONTH counts from 0, so 1 is added and the request carries a month from 1 to
		// 12.
		serviceApi.signInInfo(String.valueOf(Calendar.getInstance().get(
				Calendar.YEAR)), String.valueOf(Calendar.getInstance()
				.get(Calendar.MONTH) + 1), new SignListCallback(this));
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isClickAllowed()) {
			switch (v.getId()) {
			case R.id.llTitleLeft:
				finishWithAnimation(FadeDirection.FADE2RIGHT, true);
				break;
			case R.id.tvSign:
				showLoading(false);
				serviceApi.signIn(new SignTaskCallback(this));
				break;
			}
		}
	}

}
