/*
 * Handles taps on the region list at three levels, chosen by which of selectedProvince and
 * selectedCity are set. At the top level it opens another ProvinceCitySelectAct for the tapped
 * entry and closes this one. Deeper levels return the chosen path as a "resultProvinceCity" list
 * with RESULT_OK.
 */
package com.brivofen.loreley.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.utils.xml.ProCityKV;

import java.util.ArrayList;

/** 城市列表点击事件处理类 */
final class ProvinceCityClickListener implements OnItemClickListener {
	
	/** 主进程对象引用 */
	final ProvinceCitySelectAct activity;
	
	/** 创建城市列表点击事件处理类
	 * @param act	主进程对象引用
	 */
	ProvinceCityClickListener(final ProvinceCitySelectAct act) {
		activity = act;
	}
	
	@Override
	public void onItemClick(View parentView, int position, int id) {
		// With neither selection set, this is the top-level list.
		if(activity.selectedProvince == null && activity.selectedCity == null) {
			// 点击省 / 直辖市，跳转到选择市
			final Intent intent = new Intent(activity, ProvinceCitySelectAct.class);
			// The tapped entry is cast to Parcelable so it can travel as the "provinceCode" extra.
			intent.putExtra("provinceCode", (Parcelable) activity.cities.get(position));								
			intent.putExtra("titleCenter", activity.getResources().getString(R.string.selectCity));
			// Request code 101 identifies this launch, and this screen is finished right after, so
			// the next level takes its place.
			activity.startActivityForResult(intent, 101);
			activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
		} else if(activity.selectedProvince != null && activity.selectedCity == null) {
			// 点击市，返回结果
			final ArrayList<ProCityKV> provinceCity = new ArrayList<ProCityKV>();
			// The result list is ordered province then city, and readers of "resultProvinceCity"
			// depend on that order.
			provinceCity.add(activity.selectedProvince);
			provinceCity.add((ProCityKV) activity.cities.get(position));
			
			final Intent resultIntent = new Intent();
			resultIntent.putExtra("resultProvinceCity", provinceCity);
			
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
		} else {
			// 点击区 / 县，返回结果
			final ArrayList<ProCityKV> provinceCity = new ArrayList<ProCityKV>();
			provinceCity.add(activity.selectedProvince);
			provinceCity.add(activity.selectedCity);
			provinceCity.add((ProCityKV) activity.cities.get(position));
			
			final Intent resultIntent = new Intent();
			resultIntent.putExtra("resultProvinceCity", provinceCity);
			
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2RIGHT, true);
		}
	}
}
