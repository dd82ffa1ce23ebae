/*
 * Shows the fileDownloadFailed toast on MainAct. MainDownloadListener.onError posts it through
 * activity.handler, so it runs on that handler's thread.
 */
package com.brivofen.loreley.act;

import com.brivofen.music.loreley.R;

final class MainDownloadFailRunnable implements Runnable {

    final MainDownloadListener downloadListener;

    MainDownloadFailRunnable(final MainDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {
        downloadListener.activity.showToast(downloadListener.activity.getResources().getString(R.string.fileDownloadFailed));
    }
}
