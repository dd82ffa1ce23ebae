/*
 * Passes clicks on a row's play button or photo to the adapter's listener with the position
 * captured at bind time, and drops them while AppUtils.isClickAllowed returns false.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

final class ActivitiesItemClickListener implements View.OnClickListener {
    private final int position;
    final ActivitiesAdapter owner;

    ActivitiesItemClickListener(ActivitiesAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public final void onClick(View v) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        if (owner.listener != null) {
            owner.listener.onItemClick(v, position, 0);
        }
    }
}
