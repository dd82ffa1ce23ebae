package com.brivofen.loreley.act;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.extra.IMWelcomData;
import com.brivofen.loreley.im.extra.ImReceiver;
import com.brivofen.loreley.utils.AppUtils;

import org.json.JSONException;

/**
 * Handles IM events for the conversation that is open in chatActivity; messages from other senders
 * are ignored.
 */
final class ChatMsgReceiver extends ImReceiver {

	final ChatMsgListAct chatActivity;

	ChatMsgReceiver(ChatMsgListAct ctx) {
		chatActivity = ctx;
	}

	@Override
	public void onChatReceived(ImTextDb dbText) {
		
		String logText = "receiveServerChat-------->" + dbText.toString();
		AppUtils.log();

		// 如果是属于同一个用户则更新消息列表
		if (dbText.getFrom().equals(chatActivity.toUid)) {
			
			// Marked read before saving, because the stored copy belongs to the chat already on
			// screen.
			dbText.setReadStatus("1");
			
			ImDbHelper.getInstance(chatActivity.getApplicationContext())
					.saveText(dbText);

			try {
				// A JSONException here is only printed; the message is still inserted below.
				chatActivity.imService.sendReportMsg(chatActivity.toUid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// find the last message that is not newer than the received one
			int currentIdx = chatActivity.msgList.size() - 1;
			// Times are compared as ints, so a non-numeric time throws NumberFormatException.
			// Example: times 10, 20, 30 with 25 received stop at index 1 and insert at 2.
			for (; currentIdx >= 0; currentIdx--) {
				if (Integer
						.parseInt(chatActivity.msgList.get(currentIdx).getTime()) <= Integer
						.parseInt(dbText.getTime()))
					break;
			}
			// When no message is as old, the message goes first; in an empty list that is also the
			// end.
			if (currentIdx != -1) {
				chatActivity.msgAdapter.addItem(currentIdx + 1, dbText);
			} else {
				chatActivity.msgAdapter.addItem(0, dbText);
			}

		}

	}

	@Override
	public void onReportReceived(ImTextDb dbText) {
		
		String logText = "receiveServerReport-------->" + dbText.toString();
		AppUtils.log();

		ImTextDb sentDb = ImDbHelper.getInstance(
				chatActivity.getApplicationContext()).findTextById(
				dbText.getId());

		// The report is dropped unless the sent text exists locally and belongs to this
		// conversation; a refused text is never stored, so REFUSED always goes on.
		if (!"REFUSED".equals(dbText.getContent()) && (sentDb == null
				|| !sentDb.getOtherUid(chatActivity.myUid).equals(
						chatActivity.toUid)))
			return;

		// REFUSED restarts the IM connection. RECEIVED and DELIVERED both clear the input and
		// append the sent text. Any other content is ignored.
		if ("REFUSED".equals(dbText.getContent())) {
			chatActivity.showToast(chatActivity.getResources().getString(
					R.string.sentButNotReceived));
			chatActivity.imService.disconnect();
			chatActivity.imService.connect();
			chatActivity.showToast(chatActivity.getResources().getString(
					R.string.connectingIm));
		} else if ("RECEIVED".equals(dbText.getContent())) {
			chatActivity.msgInput.setText("");

			chatActivity.msgAdapter
					.addItem(chatActivity.msgList.size(), sentDb);

		} else if ("DELIVERED".equals(dbText.getContent())) {
			chatActivity.msgInput.setText("");

			chatActivity.msgAdapter
					.addItem(chatActivity.msgList.size(), sentDb);
		}
	}

	@Override
	public void onWelcome(IMWelcomData dbText) {
	}

	@Override
	public void onSync() {
	}

	@Override
	public void onRawMessage(String jsonStr) {
	}

	@Override
	public void onBroadcast(String message) {
	}

}
