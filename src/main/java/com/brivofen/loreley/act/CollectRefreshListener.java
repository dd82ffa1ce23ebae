/*
 * Reloads the user list with loadList(false) on every pull-to-refresh, whichever direction it came
 * from.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayout;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayoutDirection;

final class CollectRefreshListener implements SwipyRefreshLayout.OnRefreshListener {

	final CollectListAct collectActivity;

	CollectRefreshListener(CollectListAct ctx) {
		collectActivity = ctx;
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// This passes false, whereas the first load after the service connects passes true.
		collectActivity.loadList(false);
	}
}
