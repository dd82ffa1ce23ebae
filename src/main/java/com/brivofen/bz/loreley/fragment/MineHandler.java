/*
 * Runs MineFragment's view updates on the handler's looper, chosen by message code. Code 800
 * applies download progress, 102 shows a loaded page, 103 shows a load error, 802 collapses the
 * selected row and 1000 redraws playback progress. ProfileLoadCallback posts 102 and 103; the
 * fragment's player events post 1000.
 */
package com.brivofen.bz.loreley.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.loreley.data.UserInfo;

final class MineHandler extends Handler {
	final MineFragment fragment;
	MineHandler(MineFragment mineFragment) { fragment = mineFragment; }
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 800: 
			int progress = message.arg1;
			int duration = message.arg2;
			// Progress always goes to the selected row.
			fragment.updateProgress(progress, duration, fragment.mineState.selectedIndex);
			break;  
		case 102: 
			((MainAct)fragment.getActivity()).hideLoading();
			fragment.swipeLayout.setRefreshing(false);
			if (message.obj != null) {
				UserInfo userInfo = (UserInfo)message.obj;
				fragment.bindProfile(userInfo);
			}
			// The last photo's page token becomes the cursor for the next bottom refresh; an empty
			// list shows the empty view instead.
			if (fragment.imageList.size() != 0) {
				fragment.pageToken = fragment.imageList.get(fragment.imageList.size() - 1).getPageToken();
				fragment.adapter.notifyDataSetChanged();
				fragment.emptyView.setVisibility(View.GONE);
			}
			else  fragment.emptyView.setVisibility(View.VISIBLE);
			break;
		case 103: 
			fragment.swipeLayout.setRefreshing(false);
			// The window gets arg1 as the code and the first two strings of the array.
			String[] errorMessage = (String[])message.obj;
			((NoTitleFragAct)fragment.getActivity()).showOneButtonWindow(message.arg1, errorMessage[0], errorMessage[1]);
			break;
		case 802: 
			// The download failed: the selected row is stopped and collapsed.
			fragment.togglePlay(fragment.mineState.selectedIndex);
			break;
		case 1000: 
			if (fragment.mineState.hasMore)   fragment.refreshProgressView(fragment.mineState.selectedIndex);
			break;
		}
	}
}
