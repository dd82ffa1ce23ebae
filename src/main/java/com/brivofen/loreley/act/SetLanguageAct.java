/*
 * Shows the app's languages as a checklist and applies a new choice when the title-bar complete
 * button is tapped. initialLanguageIndex records LoreleyApp's current language when the activity
 * object is created. selectedIndex starts equal to it, and the complete button starts disabled. On
 * apply, the app language is changed, a configuration-change broadcast is sent, and the result
 * code tells the caller whether the language really changed.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.CheckableListAdapter;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SetLanguageAct extends NoTitleFragAct {
	
	private ListView listView;
	List<Boolean> selectedFlags;
	CheckableListAdapter languageAdapter;
	int selectedIndex;
	final int initialLanguageIndex = LoreleyApp.getCurrentLanguage();

	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_set_language, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back,
				getResources().getString(R.string.language), null, true,
				getResources().getString(R.string.compelete), -1);
		setCompleteEnabled(false);
		
		selectedIndex = initialLanguageIndex;
		selectedFlags = new ArrayList<Boolean>();
		for(int i = 0; i < LoreleyApp.languageNames.length; i ++)
			selectedFlags.add(false);
		// The current language index must lie within languageNames, or set throws
		// IndexOutOfBoundsException. Exactly one flag starts true.
		selectedFlags.set(selectedIndex, true);
		languageAdapter = new CheckableListAdapter(getLayoutInflater(), LoreleyApp.languageNames, 
				selectedFlags, R.drawable.ic_right_green, new SetLanguageItemClickListener(this));
		listView = (ListView) this.findViewById(R.id.listViewNoDivider);
		listView.setAdapter(languageAdapter);
	}
	
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Enabling changes both whether the button can be clicked and its label colour, which switches
	 * between two colour resources.
	 */
	public final void setCompleteEnabled(boolean enabled){
		this.titleRightLayout.setEnabled(enabled);
		if(enabled)
			titleRightText.setTextColor(getResources().getColor(R.color.c585861));
		else
			this.titleRightText.setTextColor(getResources().getColor(R.color.cc7c6cd));
	}
	
	@Override
	public final void onCleanup() {
	}
	
	@Override
	public final boolean handleBack() {
		this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	@Override
	public void onClick(View v) {
		if(!AppUtils.isClickAllowed())
			return;	
		switch (v.getId()) {
		case R.id.llTitleLeft:
			this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		case R.id.llTitleRight:
			// Choosing the language already in use does nothing and leaves the screen open.
			if(selectedIndex != initialLanguageIndex){
				int newLanguageIndex = selectedIndex;
				((LoreleyApp)this.getApplication()).setLanguage(newLanguageIndex, false);
				// 发送广播
				Intent intentBroadcast = new Intent("com.bz.loreley.base.ResourceConfigurationChangeReceiever.ACTION");
				intentBroadcast.putExtra("receiverState", 100);
				this.sendBroadcast(intentBroadcast);
				
				// The app language is read again after setLanguage. Result code 528002 is returned
				// only if it now differs from the initial one; otherwise the result is
				// RESULT_CANCELED.
				if(initialLanguageIndex != LoreleyApp.getCurrentLanguage())
					this.setResult(528002);
				else
					this.setResult(RESULT_CANCELED);
				this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			}
			break;
		}
	}

}
