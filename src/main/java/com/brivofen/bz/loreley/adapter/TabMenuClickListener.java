/*
 * Click handler made per tab menu item with its adapter and position; each click must pass
 * AppUtils.isClickAllowed before reaching the adapter's listener.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

/**
 * Forwards a click to the TabMenuAdapter listener with the stored position and 0, unless
 * AppUtils.isClickAllowed refuses it.
 */
final class TabMenuClickListener implements View.OnClickListener {
    private final int position;
    /**
     * The listener is read at click time, so one set after this handler was made still receives
     * clicks.
     */
    final TabMenuAdapter owner;

    TabMenuClickListener(TabMenuAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public final void onClick(View v) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        if (owner.listener != null) {
            owner.listener.onItemClick(v, position, 0);
            return;
        }
    }
}
