package com.brivofen.bz.loreley.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.ImgDetailAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.ImageData;

/**
 * Opens the detail screen for a clicked page. viewId indexes both imageList and checkedList.
 */
final class MidImageClickListener implements OnItemClickListener {
	final HomeFragment fragment;

	MidImageClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(View v, int viewId, int listId) {
		switch (v.getId()) {
		case R.id.ivItemMidVp:
			// This checks the first item's URL, not the clicked one, so an empty first URL ignores
			// every click.
			if (TextUtils.isEmpty(((ImageData) fragment.imageList.get(0)).getUrl())) {
				return;
			}

			fragment.playingIndex = listId;
			fragment.pendingIndex = viewId;

			((MainAct) fragment.getActivity()).stopBackgroundTasks();

			Intent videoIntent = new Intent(fragment.getActivity(),
					ImgDetailAct.class);
			// The flag passes the item's checked state as 1 or 0.
			if (fragment.checkedList.get(viewId).booleanValue()) {
				videoIntent.putExtra("flag", 1);
			} else {
				videoIntent.putExtra("flag", 0);
			}

			videoIntent.putExtra("photo",
					(ImageData) fragment.imageList.get(viewId));
			// Request code 100 sends the result back to this fragment.
			fragment.startActivityForResult(videoIntent, 100);
			((NoTitleFragAct) fragment.getActivity()).finishWithAnimation(
					NoTitleFragAct.FadeDirection.FADE2LEFT, false);
		}
	}
}
