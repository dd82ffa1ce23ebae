/*
 * Handles a click on a middle pager image. It records the clicked page and child in the fragment,
 * stops the main activity's background tasks and opens ImgDetailAct for result with request code
 * 100. The intent carries the page's ImageData as "photo" and its checked state as flag 1 or 0.
 * The current activity then finishes with a leftward fade.
 */
package com.brivofen.bz.loreley.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.ImgDetailAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

/**
 * Opens the detail screen for a clicked page. position indexes both imageList and checkedList.
 */
final class MidImageClickListener implements OnItemClickListener {
	final HomeFragment fragment;

	MidImageClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(View v, int position, int childIndex) {
		switch (v.getId()) {
		case R.id.ivItemMidVp:
			// The check is on the first item's URL whatever page was clicked, so an empty first
			// URL blocks every click.
			if (TextUtils.isEmpty(fragment.imageList.get(0).getUrl())) {
				return;
			}

			fragment.playingIndex = childIndex;
			fragment.pendingIndex = position;

			((MainAct) fragment.getActivity()).stopBackgroundTasks();

			Intent detailIntent = new Intent(fragment.getActivity(),
					ImgDetailAct.class);
			if (fragment.checkedList.get(position).booleanValue()) {
				detailIntent.putExtra("flag", 1);
			} else {
				detailIntent.putExtra("flag", 0);
			}

			detailIntent.putExtra("photo",
					fragment.imageList.get(position));
			fragment.startActivityForResult(detailIntent, 100);
			((NoTitleFragAct) fragment.getActivity()).finishWithAnimation(
					NoTitleFragAct.FadeDirection.FADE2LEFT, false);
		}
	}
}
