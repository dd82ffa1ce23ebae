/*
 * Handles a location fix for ConsummateInfoAct by first stopping location updates and hiding the
 * loading view, whatever the result. It then either stores latitude and longitude in the app and
 * shows city and district, or shows the locateFailed toast.
 */
package com.brivofen.loreley.act;

import com.baidu.location.BDLocation;
import com.brivofen.music.loreley.BaseLocationListener;
import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.utils.AppUtils;

final class ConsummateLocationListener extends BaseLocationListener {

	final ConsummateInfoAct activity;

	ConsummateLocationListener(ConsummateInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onLocationReceived(BDLocation location) {
		((LoreleyApp) activity.getApplication()).stopLocation();
		activity.hideLoading();
		// A fix without a province counts as a failure, just like a null location.
		if (location != null && location.getProvince() != null) {
			((LoreleyApp) activity.getApplication()).setLatitude(location
					.getLatitude());

			((LoreleyApp) activity.getApplication()).setLongitude(location
					.getLongitude());

			String latitudeLog = "getLatitude-->" + location.getLatitude();
			AppUtils.log();
			String longitudeLog = "getLongitude-->" + location.getLongitude();
			AppUtils.log();
			activity.locationText.setText(location.getCity() + ' '
					+ location.getDistrict());
		} else {

			activity.showToast(activity.getResources().getString(
					R.string.locateFailed));
		}
	}
}
