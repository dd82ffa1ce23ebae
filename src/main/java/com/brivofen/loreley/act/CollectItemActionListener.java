/*
 * Handles taps on an item's action buttons in the user list. It first calls hiddenRight(null) on
 * the list view, then passes the position and its OtherUserInfo to toggleFollow for the
 * tvCollectionOrNot button.
 */
package com.brivofen.loreley.act;

import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;

final class CollectItemActionListener implements OnItemClickListener {

	final CollectListAct collectActivity;

	CollectItemActionListener(CollectListAct ctx) {
		collectActivity = ctx;
	}

	@Override
	public void onItemClick(View view, int position, int id) {

		collectActivity.collectListView.hiddenRight(null);

		switch (view.getId()) {

		case R.id.tvCollectionOrNot:
			// Here position indexes userInfos directly, with no header offset.
			collectActivity.toggleFollow(
					position,
					collectActivity.userInfos.get(position));
			break;

		default:
			break;
		}
	}
}
