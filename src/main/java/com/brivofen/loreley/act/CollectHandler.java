/*
 * Applies CollectListAct's background results to the UI. Codes 101, 111 and 201 show a one-button
 * error window, and 101 also stops the refresh spinner. Code 102 hides loading, redraws the list
 * and stops refreshing. Code 112 sets RESULT_OK, hides loading and redraws. Code 202 only redraws.
 */
package com.brivofen.loreley.act;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class CollectHandler extends Handler {
	final CollectListAct collectActivity;

	CollectHandler(CollectListAct ctx) {
		collectActivity = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 101:
			collectActivity.refreshLayout.setRefreshing(false);
			String[] error = (String[]) msg.obj;
			collectActivity.showOneButtonWindow(msg.arg1, error[0], error[1]);
			break;

		case 102:
			collectActivity.hideLoading();
			collectActivity.collectAdapter.notifyDataSetChanged();
			collectActivity.refreshLayout.setRefreshing(false);
			break;

		case 111:
			String[] dbError = (String[]) msg.obj;
			collectActivity.showOneButtonWindow(msg.arg1, dbError[0], dbError[1]);
			break;
		case 112:
			collectActivity.setResult(Activity.RESULT_OK);
			collectActivity.hideLoading();
			collectActivity.collectAdapter.notifyDataSetChanged();
			break;

		case 201:
			String[] removeError = (String[]) msg.obj;
			collectActivity
					.showOneButtonWindow(msg.arg1, removeError[0], removeError[1]);
			break;
			
		case 202:
			// Message 202 is ignored while collectAdapter is still null.
			if (collectActivity.collectAdapter != null)
				collectActivity.collectAdapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}
}
