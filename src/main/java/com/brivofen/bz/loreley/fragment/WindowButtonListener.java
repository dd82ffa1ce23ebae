/*
 * Handles the two buttons of the overwrite prompt shown by ItemClickListener: both hide the
 * window, and the left one then opens the record screen for the stored row position.
 */
package com.brivofen.bz.loreley.fragment;

import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class WindowButtonListener implements View.OnClickListener {
	private final int           position;
	final ItemClickListener parentListener;
	WindowButtonListener(ItemClickListener listener, int position) {
		this.parentListener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvTowBtnWindowLeft: 
			((NoTitleFragAct)parentListener.fragment.getActivity()).hideTwoButtonWindow();
			parentListener.fragment.openRecord(position);
			break;
		case R.id.tvTowBtnWindowRight: 
			((NoTitleFragAct)parentListener.fragment.getActivity()).hideTwoButtonWindow();
			break;
		}
	}
}
