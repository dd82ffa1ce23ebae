/*
 * Handles taps on a conversation row of MsgFragment. It first calls hiddenRight(null) on the swipe
 * list and looks up the conversation at that position in the host activity's message list. It then
 * opens the chat with the other user, deletes the conversation and its cached image, or toggles
 * following that user.
 */
package com.brivofen.bz.loreley.fragment;

import android.content.Intent;
import android.view.View;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.ChatMsgListAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.loreley.utils.AppUtils;

import java.io.File;

/**
 * Conversation-item click handler.
 *
 * <p>Handle Right Button Click Event</p>
 */
final class SessionItemListener implements OnItemClickListener {

	final MsgFragment owner;

	SessionItemListener(MsgFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(View v, int itemType, int position) {
		owner.swipeListView.hiddenRight(null);
		// position indexes MainAct's message list directly, so it must match the order in which
		// the list is shown.
		ImTextDb textDbObject = ((MainAct) owner.getActivity()).getMessages().get(position);
		switch (v.getId()) {
			// Marks the conversation read in the database before
			// refreshing, so the unread count drops before the chat screen opens.
			case R.id.rlLeftViews: {
				((MainAct) owner.getActivity()).stopBackgroundTasks();
				String userId = textDbObject.getOtherUid(owner.myUid);
				ImDbHelper.getInstance(owner.getActivity().getApplicationContext()).markTextRead(userId, owner.myUid);
				owner.refreshList();
				((MainAct) owner.getActivity()).updateChatBadge();
				Intent intent = new Intent(owner.getActivity(), ChatMsgListAct.class);
				intent.putExtra("toUid", userId);
				owner.startActivityForResult(intent, 101);
				((NoTitleFragAct) owner.getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
			}
			break;
			case R.id.tvDeleteSession:
				// Deletion proceeds only while the app reports a network connection; otherwise a
				// network-error toast is shown and nothing changes.
				boolean networkAvailable = ((LoreleyApp) owner.getActivity().getApplication()).isNetworkAvailable();
				if (networkAvailable) {
					String userId = textDbObject.getOtherUid(owner.myUid);
					boolean isSuc = ImDbHelper.getInstance(owner.getActivity().getApplicationContext()).deleteChatWith(userId);
					AppUtils.logDebug();
					// The cached JPG image and the in-memory entry are removed only after the
					// database delete succeeds, and a missing image file is skipped.
					if (isSuc) {
						File file = AppUtils.findImageFile(owner.getActivity(),
                                userId, AppUtils.ImageFileType.JPG_JPEG);
						if (file != null && file.exists()) {
							file.delete();
						}
						((MainAct) owner.getActivity()).getMessages().remove(position);
						owner.refreshList();
					}
				} else {
					((MainAct) owner.getActivity()).showToast(owner.getResources().getString(R.string.netError));
				}
				break;
            case R.id.tvCollectionOrNot:
                // Linear search of the activity's user list by the other user's uid; with no
                // match, toggleFollow receives null.
                OtherUserInfo user = null;
                for (int i = 0; i < ((MainAct) owner.getActivity()).getUsers().size(); i++) {
                    if (textDbObject.getOtherUid(owner.myUid).equals(
                            ((MainAct) owner.getActivity()).getUsers().get(i).getUid())) {
                        user = ((MainAct) owner.getActivity()).getUsers().get(i);
                        break;
                    }
                }
                owner.toggleFollow(position, user);
                break;
			default:
				break;
		}
	}
}
