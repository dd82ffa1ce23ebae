/*
 * Passes download events to the ImgDetailAct handler: progress becomes 800 with the current and
 * total amounts in arg1 and arg2, failure becomes 802, and completion stores the path and posts
 * 801. Start and already-downloading events post nothing; only the logging call runs.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.service.impl.DownSrv;
import com.brivofen.loreley.utils.AppUtils;

final class ImgDetailDownloadListener implements DownSrv.DownloadCallback {

	final ImgDetailAct activity;

	ImgDetailDownloadListener(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(int pogressValue, int maxlengthValue,
			String urlStr, String tag) {
		activity.handler.obtainMessage(800,
				pogressValue, maxlengthValue, urlStr).sendToTarget();
	}

	@Override
	public final void onStart(String urlStr, String tag) {

	}

	@Override
	public final void onError(Exception exception, String urlStr, String tag) {
		String failLog = "onFail----------->  " + " exception=>"
				+ exception.toString() + "  urlStr=>" + urlStr + "  tag=>" + tag;
		AppUtils.log();
		activity.handler.obtainMessage(802)
				.sendToTarget();
	}

	@Override
	public final void onAlreadyDownloading(String urlStr, String tag) {
		String downingLog = "onMultipleDowning----------->  " + "  urlStr=>" + urlStr
				+ "  tag=>" + tag;
		AppUtils.log();
	}

	@Override
	public final void onFinish(String urlStr, String tag) {
		// The urlStr from onFinish is stored as localPath before 801 is posted, so the handler's
		// play call reads this path.
		activity.localPath = urlStr;
		activity.handler.obtainMessage(801)
				.sendToTarget();
	}
}
