/*
 * Adapts DownSrv download events into ToRecordHandler messages. Progress becomes 800 with the
 * completed and total sizes in arg1 and arg2, a finish becomes 801 carrying the URL, an error
 * becomes 802, and a start becomes 803. The handler then applies them on its own looper thread.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.service.impl.DownSrv;

/**
 * 录制页示例文件下载监听器
 * 
  */
final class ToRecordDownloadListener implements DownSrv.DownloadCallback {
	final ToRecordAct toRecordAct;

	/**
	 * @param toRecordAct
	 */
	ToRecordDownloadListener(ToRecordAct toRecordAct) {
		this.toRecordAct = toRecordAct;
	}

	/**
	 * The url is attached as obj, but the handler's 800 case reads only arg1 and arg2.
	 */
	@Override
	public final void onProgress(final int completeSize, final int fileSize, final String url, final String filePath) {
		//更新下载进度显示
		toRecordAct.handler.obtainMessage(800, completeSize, fileSize, url).sendToTarget();
	}

	/**
	 * The exception and paths are not forwarded; the handler only disables recording and shows a
	 * toast.
	 */
	@Override
	public final void onError(final Exception e, final String url, final String filePath) {
		//下载失败,使用播放提示在handler中
		toRecordAct.handler.obtainMessage(802).sendToTarget();
	}

	@Override
	public final void onAlreadyDownloading(final String url, final String filePath) {
		
	}

	@Override
	public final void onStart(final String url, final String filePath) {
		toRecordAct.handler.obtainMessage(803).sendToTarget();
	}

	/**
	 * The url, not filePath, is sent as obj; the handler stores this string in recordFilePath.
	 */
	@Override
	public final void onFinish(final String url, final String filePath) {
		//下载完成,使用完成提示在handler中
		toRecordAct.handler.obtainMessage(801, url).sendToTarget();
	}
}
