/*
 * Sends a rating when the confirm view of the mark window is clicked, with the position as text (4
 * becomes "4"); clicks on other views are ignored.
 */
package com.brivofen.loreley.act;

import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;

final class ImgDetailMarkListener implements OnItemClickListener {

	final ImgDetailAct activity;

	ImgDetailMarkListener(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(View view, int position, int viewType) {
		switch (view.getId()) {
		case R.id.tvMarkWindowRightSure:
			activity.ratePhoto(position + "");
			break;
		}
	}
}
