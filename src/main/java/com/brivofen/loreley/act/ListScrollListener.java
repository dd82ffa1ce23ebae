package com.brivofen.loreley.act;

import android.widget.AbsListView;

/** 列表滚动事件侦听类 */
final class ListScrollListener implements AbsListView.OnScrollListener {
	
	/** 主进程对象引用 */
	final ProvinceCitySelectAct activity;
	
	/** 创建列表滚动事件侦听类
	 * @param act	主进程对象引用
	 */
	ListScrollListener(final ProvinceCitySelectAct act) {
		activity = act;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, 
			final int visibleItemCount, final int totalItemCount) {

		// Every scroll event calls onListScroll and discards any result. Scroll state changes
		// are ignored.
		ProvinceCitySelectAct.onListScroll();
	}
}
