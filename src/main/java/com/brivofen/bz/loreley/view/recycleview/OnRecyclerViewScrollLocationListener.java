package com.brivofen.bz.loreley.view.recycleview;

import android.support.v7.widget.RecyclerView;

/**
 * Where a RecyclerView came to rest: at its top or at its bottom.
 */
public interface OnRecyclerViewScrollLocationListener {

	void onTopWhenScrollIdle(RecyclerView recyclerView);

	void onBottomWhenScrollIdle(RecyclerView recyclerView);
}
