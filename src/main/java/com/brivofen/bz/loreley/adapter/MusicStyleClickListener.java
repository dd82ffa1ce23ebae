/*
 * Sends a music-style row click to the adapter's OnItemClickListener with the row position and 0.
 * Nothing happens when no listener is set.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

final class MusicStyleClickListener implements View.OnClickListener {
	final MusicStyleAdapter adapter;
	private final int position;

	MusicStyleClickListener(MusicStyleAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (null != adapter.listener)
			adapter.listener.onItemClick(v, position, 0);
	}
}
