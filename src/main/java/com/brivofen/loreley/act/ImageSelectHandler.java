/*
 * Runs on the thread of the looper that created it and applies the results of
 * ImageSelectTaskCallback to ServiceImageSelectAct. 101 shows an error dialog, 102 refreshes the
 * image grid after new images were appended, and 103 stops the pull-to-refresh indicator and hides
 * the loading prompt.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 图片选择handler
 * 
 */
final class ImageSelectHandler extends Handler {
	final ServiceImageSelectAct imageSelectAct;

	/**
	 * @param serviceImageSelectAct
	 */
	ImageSelectHandler(ServiceImageSelectAct serviceImageSelectAct) {
		imageSelectAct = serviceImageSelectAct;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 101:
			// obj is the String array of code, text and description; only the first two are shown,
			// and arg1 carries the error type.
			String[] errors = (String[]) msg.obj;
			//显示错误信息
			imageSelectAct.showOneButtonWindow(msg.arg1, errors[0], errors[1]);
			break;
		case 102:
			// images is appended to by the task callback before message 102 is sent, so its size
			// already includes the new page.
			int imageSize = imageSelectAct.images.size();
			// pageCursor is taken from the last image, for example index 19 when 20 images are
			// loaded. When the list is empty, the adapter is not notified and only the empty view
			// is shown.
			if (imageSize > 0) {
				//更新光标位置
				imageSelectAct.pageCursor = imageSelectAct.images.get(
						imageSize - 1).getCursor();
				imageSelectAct.emptyView.setVisibility(View.GONE);
				//更新列表数据显示
				imageSelectAct.imageAdapter.notifyDataSetChanged();
			} else {
				//显示空警告视图
				imageSelectAct.emptyView.setVisibility(View.VISIBLE);
			}
			break;
		// Sent from onComplete, so the refresh spinner and loading prompt are cleared after both
		// success and failure.
		case 103:
			imageSelectAct.refreshLayout.setRefreshing(false);
			//隐藏网络加载状态提示框
			imageSelectAct.hideLoading();
			break;
		default:
			break;
		}
	}
}
