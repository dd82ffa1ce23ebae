/*
 * Shows two ExchangeFragment lists under a segmented title and switches between them as the
 * segment changes. onCheckedChanged creates each fragment the first time its tab is picked, then
 * hides and shows fragments within one transaction, tracking the visible one in currentTab.
 * initViews looks up the container and checks the first segment.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.fragment.ExchangeFragment;

public class ExchangeAct extends NoTitleFragAct {

	FrameLayout fragmentContainer;
	private ExchangeFragment fromMeFragment;
	private ExchangeFragment toMeFragment;
	/**
	 * 0 for the from-me tab and 1 for the to-me tab; it starts at 0, the field default.
	 */
	private int currentTab;
	
	public ExchangeAct() {
		apiConnection = new ExchangeServiceConnection(this);
	}

	// finds the fragment container and selects the first tab
	static void initViews(ExchangeAct act) {
		act.fragmentContainer = (FrameLayout) act.findViewById(R.id.frameLayout);
		((RadioButton) act.titleSegment.getChildAt(0)).setChecked(true);
	}

	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_exchange, null);
		setContentView(rootView);
		this.bindApiService();
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, null, getResources().getStringArray(R.array.segmentRecord), false, null, -1);
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public final void onCleanup() {}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves newTab at -1, so the current fragment is hidden and none is shown.
		int newTab = -1;
		switch (checkedId) {
		case R.id.rbTitleFromMe: {
			newTab = 0;
			break;
		}
		
		case R.id.rbTitleToMe: {
			newTab = 1;
			break;
		}
		}
		// An empty container forces a transaction even when newTab equals currentTab, which covers
		// the first selection, when both are 0 and no fragment exists yet.
		if (fragmentContainer.getChildCount() == 0 || currentTab != newTab) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			switch (currentTab) {
			case 0: {
				if (fromMeFragment != null) {
					transaction.hide(fromMeFragment);
				}
				break;
			}
			case 1: {
				if (toMeFragment != null) {
					transaction.hide(toMeFragment);
				}
				break;
			}
			}
			// Trace for from-me, then to-me, then from-me: fromMe is added; then fromMe is hidden
			// and toMe is added; then toMe is hidden and fromMe is shown.
			currentTab = newTab;
			switch (currentTab) {
			case 0: {
				if (fromMeFragment == null) {
					// The from-me list is built with "1" and the to-me list with "0"; each is
					// added once and reused afterwards.
					fromMeFragment = new ExchangeFragment("1");
					transaction.add(R.id.frameLayout, fromMeFragment);
				} else {
					transaction.hide(toMeFragment);
					transaction.show(fromMeFragment);
				}
				break;
			}
			case 1: {
				if (toMeFragment == null) {
					toMeFragment = new ExchangeFragment("0");
					transaction.add(R.id.frameLayout, toMeFragment);
				} else {
					transaction.hide(fromMeFragment);
					transaction.show(toMeFragment);
				}
				break;
			}
			}
			transaction.commit();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llTitleLeft: {
			this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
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
