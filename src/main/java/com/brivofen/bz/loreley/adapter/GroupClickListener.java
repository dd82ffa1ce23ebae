/*
 * Passes a click on a tag group's header to PhotoTagAdapter's listener with childPosition -1.
 * TagClickListener sends a tag index of 0 or more, so the receiver can tell the two clicks apart.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

/**
 * 标签组的点击事件监听
 * */
final class GroupClickListener implements View.OnClickListener {
    final PhotoTagAdapter owner;
    private final int position;

    GroupClickListener(PhotoTagAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            //子项位置标“-1”
            owner.listener.onItemClick(view, position, -1);
        }
    }
}
