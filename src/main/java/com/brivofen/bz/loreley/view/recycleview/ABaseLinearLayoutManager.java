package com.brivofen.bz.loreley.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that tells a listener when its list stops scrolling at the top or bottom.
 */
public class ABaseLinearLayoutManager extends LinearLayoutManager {

	public ABaseLinearLayoutManager(Context context) {
		super(context);
	}

	public void setOnRecyclerViewScrollLocationListener(RecyclerView recyclerView,
			final OnRecyclerViewScrollLocationListener listener) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
					return;
				}
				if (findFirstCompletelyVisibleItemPosition() == 0) {
					listener.onTopWhenScrollIdle(view);
				}
				if (findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
					listener.onBottomWhenScrollIdle(view);
				}
			}
		});
	}
}
