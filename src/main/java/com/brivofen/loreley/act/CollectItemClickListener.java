/*
 * Opens the chat with a tapped user. It maps the list position to an entry of userInfos, starts
 * ChatMsgListAct with that uid as the toUid extra and request code 100, then finishes this
 * activity fading left.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class CollectItemClickListener implements AdapterView.OnItemClickListener {
	final CollectListAct collectActivity;

	CollectItemClickListener(CollectListAct ctx) {
		collectActivity = ctx;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		collectActivity.collectListView.hiddenRight(null);

		// Header rows are counted in position, so with one header the row at position 1 maps to
		// userInfos index 0.
		String toUid = collectActivity.userInfos
				.get(position - collectActivity.collectListView
						.getHeaderViewsCount()).getUid();
		Intent intent = new Intent(collectActivity, ChatMsgListAct.class);

		intent.putExtra("toUid", toUid);

		collectActivity.startActivityForResult(intent, 100);
		collectActivity
				.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
	}
}
