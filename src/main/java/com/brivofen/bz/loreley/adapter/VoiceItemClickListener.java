/*
 * Shared by a row's play, share, avatar and composed-voice controls, it forwards the clicked view
 * and the bound position to the adapter's listener, which tells the actions apart by view. Clicks
 * are skipped while AppUtils.isClickAllowed returns false.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

final class VoiceItemClickListener implements View.OnClickListener {
    private final int position;
    final VoiceListAdapter owner;

    VoiceItemClickListener(VoiceListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public final void onClick(View v) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        if (this.owner.listener != null) {
            this.owner.listener.onItemClick(v, this.position, 0);
            return;
        }
    }
}
