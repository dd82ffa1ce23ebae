/*
 * Routes clicks inside a MineFragment list row by the clicked view's id. The composed-voice button
 * opens the record screen, and asks first if a composed clip already exists. The play button
 * toggles inline playback, and the avatar opens the photo detail screen. In every case, position
 * is the row's index in the fragment's imageList.
 */
package com.brivofen.bz.loreley.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.act.ImgDetailAct;
import com.brivofen.loreley.act.MainAct;

//list item click listener
final class ItemClickListener implements OnItemClickListener {
	final MineFragment fragment;
	ItemClickListener(MineFragment mineFragment) { fragment = mineFragment; }
	@Override
	public void onItemClick(View view, int position, int childPosition) {
		switch (view.getId()) {
		case R.id.llComposedVoice: 
			// A non-empty composed voice URL means a recording would be replaced, so the
			// two-button window asks first; WindowButtonListener calls openRecord if the user goes
			// on.
			if (!TextUtils.isEmpty(fragment.imageList.get(position).getComposedVoiceUrl())) {
				((NoTitleFragAct)fragment.getActivity()).showTwoButtonWindow(fragment.getResources().getString(R.string.notice), fragment.getResources().getString(R.string.overwrite), fragment.getResources().getString(R.string.sure), fragment.getResources().getString(R.string.quit), new WindowButtonListener(this, position));
			}
			else   fragment.openRecord(position);
			break;
		case R.id.llStartOrPause:
			// Any clip this page is playing is stopped before togglePlay decides the row's new
			// state.
			if (((MainAct)fragment.getActivity()).mediaPlayerSrv.isPlaying("MineFrag"))   ((MainAct)fragment.getActivity()).mediaPlayerSrv.stop();
			fragment.togglePlay(position);
			break;
		case R.id.ivHead:
			((MainAct)fragment.getActivity()).stopBackgroundTasks();
			Intent intent = new Intent(fragment.getActivity(), ImgDetailAct.class);
			intent.putExtra("flag", 2);
			intent.putExtra("photo", (Parcelable)fragment.imageList.get(position));
			intent.putExtra("position", position);
			// Code 101 equals MineFragment's REQUEST_DETAIL, so handleActivityResult updates or
			// removes this row when the detail screen returns.
			fragment.startActivityForResult(intent, 101);
			((NoTitleFragAct)fragment.getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
			break;
		}
	}
}
