/*
 * Passes a click on a collected-user row to the adapter's listener, with the row position given as
 * both position and childPosition. It calls out only when AppUtils.isClickAllowed() is true and a
 * listener is set.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

/**
 * 收藏用户列表子项的点击事件
 * */
final class CollectUserClickListener implements View.OnClickListener {
    final CollectUserAdapter owner;
    private final int position;

    CollectUserClickListener(CollectUserAdapter owner, int position) {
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
