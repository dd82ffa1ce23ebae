/*
 * Thread whose run only sets cancelled on the download held in task, doing nothing when there was
 * none; the download loop reads that flag itself.
 */
package com.brivofen.bz.loreley.service.impl;

/**
 * Cancels the download that was current when it was made, before the next task replaces it.
 * Only the flag is set: the loop then breaks, skips onFinish and saves the position reached.
 */
class NextTaskThread extends Thread {
    final DownSrv.DownloadThread task;
    NextTaskThread(DownSrv service) {
        // Captured now: startDownload replaces service.downloadThread right after starting this.
        this.task = service.downloadThread;
    }

    @Override
    public void run() {
        // Null when no download was running when this thread was made.
        if (task != null) {
            task.cancelled = true;
        }
    }
}
