/*
 * Scrolls the chat's message list to position msgList.size() each time the watched view gains
 * focus, so the newest messages come into view.
 */
package com.brivofen.loreley.act;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.recycleview.ABaseLinearLayoutManager;

final class ChatMsgFocusListener implements View.OnFocusChangeListener {
    final ChatMsgListAct chatActivity;

    ChatMsgFocusListener(ChatMsgListAct ctx) {
        chatActivity = ctx;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, so the list keeps its current scroll position.
        if (hasFocus) {
        	String logText = "hasFocus----->" + hasFocus;
        	AppUtils.log();
            ((ABaseLinearLayoutManager)chatActivity.msgRecyclerView.getLayoutManager()).scrollToPosition(chatActivity.msgList.size());
        }
    }
}
