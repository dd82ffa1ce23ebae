package com.brivofen.loreley.act;

import android.support.v7.widget.RecyclerView;

import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.bz.loreley.view.recycleview.OnRecyclerViewScrollLocationListener;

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
		// An empty list skips paging because there is no first message time to page from.
		if (chatActivity.msgList.size() > 0) {
			// Fetches messages older than item 0 in ascending order, so prepending keeps the list
			// oldest-first.
			List<ImTextDb> historyMsgList = ImDbHelper
					.getInstance(chatActivity.getApplicationContext())
					.listChatHistoryByTime(
							chatActivity.myUid,
							chatActivity.toUid,
							chatActivity.msgList.get(0).getTime(),
							ImDbHelper.TimeDirection.SMALLER,
							ImDbHelper.SortOrder.UP_ASC);
			chatActivity.msgAdapter.prependItems(historyMsgList);
		}
	}
}
