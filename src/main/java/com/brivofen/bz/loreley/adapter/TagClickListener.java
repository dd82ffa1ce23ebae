/*
 * Reports a click on one tag view in PhotoTagAdapter's FlowLayout. It passes the group's row
 * position and the tag's index in TagGroup.getTags(), which also indexes that group's checked
 * flags. Nothing is sent when the adapter has no listener.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

/**
 * 标签子项的点击事件监听
 * */
final class TagClickListener implements View.OnClickListener {
    final PhotoTagAdapter owner;
    private final int groupPosition;
    private final int childPosition;

    TagClickListener(PhotoTagAdapter owner, int groupPosition, int childPosition) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            //回调标签组位置，标签子项位置
            owner.listener.onItemClick(view, groupPosition, childPosition);
        }
    }
}
