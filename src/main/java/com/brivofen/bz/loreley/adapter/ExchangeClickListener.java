/*
 * Sends clicks on an exchange row's avatars or delete button to the adapter's OnItemClickListener
 * with the bound position and 0. A click is dropped when AppUtils.isClickAllowed() returns false
 * or when no listener is set.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

final class ExchangeClickListener implements View.OnClickListener {
    final ExchangeAdapter adapter;
    private final int position;

    ExchangeClickListener(ExchangeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isClickAllowed()) {
            if (adapter.listener != null) {
                adapter.listener.onItemClick(v, position, 0);
            }
        }
    }
}
