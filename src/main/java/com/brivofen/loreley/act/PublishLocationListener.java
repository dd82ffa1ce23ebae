/*
 * Handles the location fix that publishing waits for. It stops location updates, builds a text
 * describing the fix, and uploads the photo with the activity's tags, style, file path and trimmed
 * description. If there is no usable fix, the text stays "N/A".
 */
package com.brivofen.loreley.act;

import com.baidu.location.BDLocation;
import com.brivofen.music.loreley.BaseLocationListener;
import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.loreley.utils.AppUtils;

import java.util.TimeZone;

final class PublishLocationListener extends BaseLocationListener {
	
	final PublishAct activity;
	
	PublishLocationListener(final PublishAct act) {
		activity = act;
	}
	
	@Override
	public void onLocationReceived(final BDLocation location) {
		((LoreleyApp)activity.getApplication()).stopLocation();

		// 判断能否获取到地址
		String addr = "N/A";
		// A fix counts as usable only when its province is known, and only then are latitude and
		// longitude saved on the application.
		if(location != null && location.getProvince() != null) {
			((LoreleyApp)activity.getApplication()).setLatitude(location.getLatitude());
			((LoreleyApp)activity.getApplication()).setLongitude(location.getLongitude());

			final StringBuilder sb = new StringBuilder(256);
			// For example, latitude 31.2304, longitude 121.4737, radius 30, no speed and direction
			// 90 give "<+31.23040000,+121.47370000> +/- 30.00m ( course 90.00) @ ", followed by
			// the time part.
			sb.append('<').append('+').append(String.format("%.8f", location.getLatitude()))
					.append(',').append('+').append(String.format("%.8f", location.getLongitude()))
					.append('>').append(" +/- ").append(String.format("%.2f", location.getRadius())).append("m ")
					.append('(');
			if(location.hasSpeed()) {
				// The speed part is added only when the fix reports one, and course is always
				// appended.
				sb.append("speed ").append(String.format("%.2f", location.getSpeed())).append(" mps / ");
			}
			sb.append(" course ").append(String.format("%.2f", location.getDirection())).append(')')
					.append(" @ ");
			
			// The short zone name is taken in its standard-time form, because the daylight
			// argument is false.
			final String timeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
			// 去掉前两个字符，按空格拆分日期与时间，中间插入时区名
			final String dateTime = AppUtils.formatTime(
					String.valueOf(System.currentTimeMillis() / 1000L), true).substring(2);
			// The split relies on a space separating the date from the time. The zone name is then
			// inserted between them.
			final String date = dateTime.substring(0, dateTime.indexOf(' '));
			final String time = dateTime.substring(dateTime.indexOf(' ') + 1);
			sb.append(date).append(' ').append(timeZoneName).append(' ').append(time);
			
			addr = sb.toString();
		}
		
		// The upload runs even with "N/A", so a missing fix does not block publishing.
		activity.serviceApi.uploadPhoto(activity.selectedTags, addr, activity.musicStyle, 
				activity.filePath, activity.descriptionInput.getText().toString().trim(), new PublishRequestCallback(this));
	}
}
