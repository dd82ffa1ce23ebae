/*
 * Routes a broadcast by the int under STATE_KEY. STATE_COUNT passes the ActivitiesCountData
 * parcelable under DATA_KEY to onCountReceived, and STATE_REFRESH calls onRefreshReceived. Both
 * hooks are empty here, so subclasses override them.
 */
package com.brivofen.bz.loreley.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivofen.loreley.data.ActivitiesCountData;

public class HttpReceiver extends BroadcastReceiver {
	
	public static final String STATE_KEY = "HttpReceiver.State";
	public static final String DATA_KEY = "HttpReceiver.Data";
	public static final int STATE_COUNT = 100;
	public static final int STATE_REFRESH = 101;
	
	public HttpReceiver() {
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		
		// A missing key yields -1, which matches no case, so the intent is ignored.
		switch(bundle.getInt(STATE_KEY, -1)) {
	
		case STATE_COUNT:
			ActivitiesCountData data = intent.getParcelableExtra(DATA_KEY);
			onCountReceived(data);
			break;
		case STATE_REFRESH:
			onRefreshReceived();
			break;
		}
		
	}
	
	public void onCountReceived(ActivitiesCountData data) {
		
	}

	public void onRefreshReceived() {
		
	}

}
