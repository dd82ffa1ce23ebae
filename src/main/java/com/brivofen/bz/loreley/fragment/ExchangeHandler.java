/*
 * Applies the exchange list's messages. 101 and 201 show an error window, 102 finishes a load, and
 * 202 removes a deleted row. It reads and writes the fragment's fields directly, and all of them
 * are created in initView before the first request.
 */
package com.brivofen.bz.loreley.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class ExchangeHandler extends Handler {
	
	final ExchangeFragment fragment;

	ExchangeHandler(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			String[] texts = (String[]) msg.obj;
			// show error info; a parse failure sets only the third text
			((NoTitleFragAct)fragment.getActivity()).showOneButtonWindow(msg.arg1, 
					texts[0] != null ? texts[0] : texts[2], texts[1]);
			fragment.refreshLayout.setRefreshing(false);
			break;
		case 102:
			// Chooses between the empty image and the list, based on the list size after the
			// append.
			if (fragment.exchangeList.size() == 0) {
				fragment.emptyView.setVisibility(View.VISIBLE);
				fragment.recyclerView.setVisibility(View.GONE);
			}
			else {
				fragment.emptyView.setVisibility(View.GONE);
				fragment.recyclerView.setVisibility(View.VISIBLE);
			}
			((NoTitleFragAct)fragment.getActivity()).hideLoading();
			fragment.adapter.notifyDataSetChanged();
			// The last record's timestamp becomes the cursor for the next history call. An empty
			// list leaves the cursor unchanged, for example "0" after a top refresh.
			if (fragment.exchangeList.size() > 0) 
				fragment.cursor = fragment.exchangeList.get(fragment.exchangeList.size() - 1).getTimeStamp();
			fragment.refreshLayout.setRefreshing(false);
			break;
		case 201:
			((NoTitleFragAct)fragment.getActivity()).hideLoading();
			String[] deleteError = (String[]) msg.obj;
			((NoTitleFragAct)fragment.getActivity()).showOneButtonWindow(msg.arg1, 
					deleteError[0] != null ? deleteError[0] : deleteError[2], deleteError[1]);
			break;
		case 202:
			((NoTitleFragAct)fragment.getActivity()).hideLoading();
			//从列表中移除
			fragment.adapter.removeItem(msg.arg1);
			break;
		default:
			break;
		}
	}
	
}
