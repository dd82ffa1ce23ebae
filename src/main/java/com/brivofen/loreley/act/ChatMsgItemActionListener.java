/*
 * Handles taps on the action buttons of a chat message row. Delete needs the network: it sends a
 * delete command through the IM service, then removes the message from the local database and,
 * only if that works, from the adapter. Copy puts the message text on the clipboard as plain text.
 */
package com.brivofen.loreley.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;

final class ChatMsgItemActionListener implements OnItemClickListener {

	final ChatMsgListAct chatActivity;

	ChatMsgItemActionListener(ChatMsgListAct ctx) {
		chatActivity = ctx;
	}

	@Override
	public void onItemClick(View view, int position, int id) {

		ImTextDb msg = chatActivity.msgList.get(position);
		switch (view.getId()) {
		case R.id.tvDelete:
			// 发送删除消息

			if (((LoreleyApp) chatActivity.getApplication())
					.isNetworkAvailable()) {
				// A message sent by myUid is addressed as outbox and any other message as inbox.
				// For example, message id 42 from myUid gives the command "outbox,42".
				String imurl = msg.getFrom()
						.equals(chatActivity.myUid) ? "outbox" : "inbox";

				if (msg.getFrom().equals(chatActivity.myUid)) {
					chatActivity.imService.sendDeleteMsg(imurl + ","
							+ msg.getId());
				} else {
					chatActivity.imService.sendDeleteMsg(imurl + ","
							+ msg.getId());
				}

				// The row leaves the adapter only if the local delete returned true. The server
				// command has already been sent by this point in either case.
				if (ImDbHelper.getInstance(
						chatActivity.getApplicationContext()).deleteText(msg)) {
					chatActivity.msgAdapter.removeItem(position);
				}
			} else
				chatActivity.showToast(chatActivity.getResources().getString(
						R.string.netError));

			break;
		case R.id.tvCopy:
			ClipboardManager myClipboard;
			myClipboard = (ClipboardManager) chatActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip;
			String text = msg.getContent();
			// Builds a single plain-text clip labelled copyMsg and sets it as the clipboard's
			// primary clip.
			myClip = new ClipData("copyMsg", new String[] { "text/plain" },
					new ClipData.Item(text));
			myClipboard.setPrimaryClip(myClip);
			break;
		default:
			break;
		}
	}

}
