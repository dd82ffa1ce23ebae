/*
 * Moves the single language selection in SetLanguageAct. A tap on an unselected row transfers the
 * flag from selectedIndex to that row and enables the complete button only when the new choice
 * differs from initialLanguageIndex. A tap on the current row does nothing.
 */
package com.brivofen.loreley.act;

import android.view.View;

import com.brivofen.bz.loreley.adapter.OnItemClickListener;

/**
 * 列表条目点击监听器
 * 
  */
final class SetLanguageItemClickListener implements OnItemClickListener {
	final SetLanguageAct setLanguageAct;

	/**
	 * @param setLanguageAct
	 */
	SetLanguageItemClickListener(SetLanguageAct setLanguageAct) {
		this.setLanguageAct = setLanguageAct;
	}

	/**
	 * selectedIndex must be a valid index into selectedFlags, because its flag is cleared without
	 * a range check.
	 */
	@Override
	public final void onItemClick(View view, int position, int id) {
		//不选中当前已选语言
		if (!setLanguageAct.selectedFlags.get(position)) {
			//取消上一次选中语言选中状态
			setLanguageAct.selectedFlags.set(setLanguageAct.selectedIndex, false);
			//本次点击语言条目位置显示选中状态
			setLanguageAct.selectedFlags.set(position, true);
			//刷新列表显示
			setLanguageAct.languageAdapter.notifyDataSetChanged();
			// Example: initial index 0 and a tap on 2 enables the button; a later tap on 0
			// disables it again.
			setLanguageAct.selectedIndex = position;
			//选中语言与初始不同时,完成按钮可以点击,否则不可以点击
			setLanguageAct.setCompleteEnabled(setLanguageAct.selectedIndex
					!= setLanguageAct.initialLanguageIndex);
		}
	}
}
