/*
 * Shows a fixed list of "about" entries read from a string array. Each row carries a right-arrow
 * icon, and taps go to an AboutItemListener. The title-bar back button and the back key both close
 * the screen with a fade toward the right.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.CheckableListAdapter;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

/**
 * 关于应用页
 * */
public class AboutAppAct extends NoTitleFragAct {

	private String[] aboutItems;
	private CheckableListAdapter aboutAdapter;
	private ListView aboutListView;

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	public final void initContent() {
		rootView = this.getLayoutInflater().inflate(
				R.layout.lay_act_about_app, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, this
				.getResources().getString(R.string.aboutApp), null, false,
				null, -1);

		// The entries come from the aboutApp string array and the adapter gets null as its third
		// argument. Each row's tap is routed to the AboutItemListener built around this activity.
		aboutItems = getResources().getStringArray(R.array.aboutApp);
		aboutAdapter = new CheckableListAdapter(getLayoutInflater(),
				aboutItems, null, R.drawable.ic_diction_right,
				new AboutItemListener(this));
		aboutListView = (ListView) findViewById(R.id.listViewNoDivider);
		aboutListView.setAdapter(aboutAdapter);
	}

	@Override
	public final void onCleanup() {

	}

	@Override
	public final boolean handleBack() {
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		// Returning true tells the base class the back press was fully handled.
		return true;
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
			}
		}
	}

}
