/*
 * Forwards a click on one action-sheet row to the adapter's listener with the position captured at
 * construction, and drops it when AppUtils.isClickAllowed returns false or no listener is set.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

final class ActionSheetItemClickListener implements View.OnClickListener {
    private final int position;
    final ActionSheetAdapter owner;

    ActionSheetItemClickListener(ActionSheetAdapter owner, int position) {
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
