/*
 * Loads older history once the chat list comes to rest at its top. It asks ImDbHelper for
 * myUid–toUid messages whose time is smaller than that of the first shown item, and adds them in
 * front of the list. Coming to rest at the bottom does nothing.
 */
package com.brivofen.loreley.act;

import android.support.v7.widget.RecyclerView;

import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.bz.loreley.view.recycleview.OnRecyclerViewScrollLocationListener;

import java.util.Collections;
import java.util.List;

final class ChatMsgScrollListener implements
		OnRecyclerViewScrollLocationListener {

	final ChatMsgListAct chatActivity;

	ChatMsgScrollListener(ChatMsgListAct ctx) {
		chatActivity = ctx;
	}

	@Override
	public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
	}

	@Override
	public void onTopWhenScrollIdle(RecyclerView recyclerView) {
		// An empty list has no first item to take a time from, so nothing is loaded.
		if (chatActivity.msgList.size() > 0) {
			// Fetches the messages just older than item 0, newest first, then turns them
			// oldest-first for prepending.
			List<ImTextDb> historyMsgList = ImDbHelper
					.getInstance(chatActivity.getApplicationContext())
					.listChatHistoryByTime(
							chatActivity.myUid,
							chatActivity.toUid,
							chatActivity.msgList.get(0).getTime(),
							ImDbHelper.TimeDirection.SMALLER,
							ImDbHelper.SortOrder.DOWN_DESC);
			Collections.reverse(historyMsgList);
			chatActivity.msgAdapter.prependItems(historyMsgList);
		}
	}
}
