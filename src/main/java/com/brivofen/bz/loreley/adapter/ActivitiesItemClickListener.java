package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

/**
 * Passes play clicks to the adapter listener with the bound position and 0, unless
 * AppUtils.isClickAllowed refuses them.
 */
final class ActivitiesItemClickListener implements View.OnClickListener {
    private final int position;
    final ActivitiesAdapter owner;

    ActivitiesItemClickListener(ActivitiesAdapter _owner, int i) {
        owner = _owner;
        position = i;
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
