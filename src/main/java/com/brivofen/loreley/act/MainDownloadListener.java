/*
 * Receives DownSrv download events for MainAct and passes each one to a single fragment chosen by
 * its tag: "HomeFrag", "MineFrag" or "ActivityFrag". Start and already-downloading events only
 * build a log line. Errors also queue a failure toast. A finished download is played through
 * mediaPlayerSrv before its fragment is told.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.service.impl.DownSrv;
import com.brivofen.loreley.utils.AppUtils;

final class MainDownloadListener implements DownSrv.DownloadCallback {

    final MainAct activity;

    MainDownloadListener(final MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final int downloadedLength, final int allLength, final String urlStr, final String tag) {
        String message = "onDowning----------->  downloadedLength=>" + downloadedLength + "  allLength=>" + allLength + "  urlStr=>" + urlStr + "  tag=>" + tag;
        AppUtils.logDebug();
        // The tag checks run in order and stop at the first match, so at most one fragment is
        // notified. An unknown tag, or a matching tag whose fragment is null, reaches none.
        // Example: tag "MineFrag" with mineFragment null notifies nobody, even when homeFragment
        // is set.
        if (activity.homeFragment != null && "HomeFrag".equals(tag)) {
            activity.homeFragment.postStatusMessage(downloadedLength, allLength, urlStr);
        } else if (activity.mineFragment != null && "MineFrag".equals(tag)) {
            activity.mineFragment.postProgress(downloadedLength,allLength,urlStr);
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(tag)) {
            activity.imageListFragment.postProgressMessage(downloadedLength, allLength, urlStr);
        }
    }

    @Override
    public void onError(final Exception error, final String urlStr, final String tag) {
        String message = "onFail----------->  exception=>" + error.toString() + "  urlStr=>" + urlStr + "  tag=>" + tag;
        AppUtils.logDebug();
        // The toast is only queued on activity.handler and appears later, while the fragment below
        // is called at once on the current thread.
        activity.handler.post(new MainDownloadFailRunnable(this));
        if (activity.homeFragment != null && "HomeFrag".equals(tag)) {
            activity.homeFragment.onPlayerComplete();
        } else if (activity.mineFragment != null && "MineFrag".equals(tag)) {
            activity.mineFragment.sendRefreshMessage();
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(tag)) {
            activity.imageListFragment.onTick();
        }
    }

    @Override
    public void onStart(final String urlStr, final String tag) {
        String message = "onPrepare----------->  urlStr=>" + urlStr + "  tag=>" + tag;
        AppUtils.logDebug();
    }

    @Override
    public void onAlreadyDownloading(final String urlStr, final String tag) {
        String message = "onMultipleDowning----------->  urlStr=>" + urlStr + "  tag=>" + tag;
        AppUtils.logDebug();
    }

    @Override
    public void onFinish(final String urlStr, final String tag) {
        // Relies on mediaPlayerSrv being set: the download service is bound only from the media
        // service's onServiceConnected. lastDownloadedUrl keeps the last finished URL, which plays
        // under the same tag before the fragment hears of it.
        activity.lastDownloadedUrl = urlStr;
        // The tag is passed to play as well. MainMediaPlayerReceiver routes player events by
        // comparing the state's getVideoUrl() with these same tag strings.
        activity.mediaPlayerSrv.play(activity.lastDownloadedUrl, tag);
        if (activity.homeFragment != null && "HomeFrag".equals(tag)) {
            activity.homeFragment.onPlayerPrepared();
        } else if (activity.mineFragment != null && "MineFrag".equals(tag)) {
            activity.mineFragment.sendRecordUpdate();
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(tag)) {
            activity.imageListFragment.onFileChosen(urlStr);
        }
    }

}
