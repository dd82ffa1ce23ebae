/*
 * Scrolls the region list to the first row whose pinyin initial matches the letter touched on the
 * index bar. A touch on '[' jumps to the last row, and releasing the bar does nothing.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.view.OnGuideSeekBarListener;

/** 滑动类 */
final class CityIndexListener implements OnGuideSeekBarListener {
	
	/** 主进程对象引用 */
	final ProvinceCitySelectAct activity;
	
	/** 创建滑动类解析器
	 * @param act	主进程对象引用
	 */
	CityIndexListener(final ProvinceCitySelectAct act) {
		activity = act;
	}

	@Override
	public void pointDownOrMove(String pointStr) {
		if(pointStr.charAt(0) == '[') {
			activity.listView.setSelection(activity.listView.getAdapter().getCount() - 1);
		} else {
			for(int i = 0; i < activity.listView.getAdapter().getCount(); i++) {							
				if(activity.selectedProvince != null || activity.selectedCity != null) {
					// When a province or city is already selected, row i is matched against
					// cities.get(i) directly.
					if(pointStr.charAt(0) == activity.cities.get(i).getPinyinInitial()) {
						activity.listView.setSelection(i);
						break;
					}
				} else {
					// At the top level, row i is matched against cities.get(i - 1) and row 0 is
					// skipped. For example, a match at cities index 2 selects row 3.
					if(i != 0 && pointStr.charAt(0) == activity.cities.get(i - 1).getPinyinInitial()) {
						activity.listView.setSelection(i);
						break;
					}
				}
			}
		}
	}

	@Override
	public void pointUpOrCancel() {
	}
}
