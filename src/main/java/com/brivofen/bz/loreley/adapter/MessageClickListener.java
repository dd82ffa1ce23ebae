/*
 * Passes a click on any clickable part of a conversation row to MessageAdapter's listener, with
 * the row position in both int arguments. The receiver tells the actions apart by the clicked
 * view. It calls out only when AppUtils.isClickAllowed() is true and a listener is set.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

/**
 * 消息会话列表子项的点击事件
 * */
final class MessageClickListener implements View.OnClickListener {
    final MessageAdapter owner;
    private final int position;
    MessageClickListener(MessageAdapter owner, int position){
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.isClickAllowed()) {
            if (owner.listener != null) {
                owner.listener.onItemClick(view, position, position);
            }
        }
    }
}
