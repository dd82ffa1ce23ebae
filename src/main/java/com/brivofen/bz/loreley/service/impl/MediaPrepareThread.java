/*
 * Loads the service's media into its MediaPlayer on a worker thread, because prepare() blocks
 * until the source is ready. Each of the four caught failures is reported as state 1000 with
 * progress 0, the exception message and the media URL.
 */
package com.brivofen.bz.loreley.service.impl;

import java.io.IOException;

/**
 * 音乐配置线程类
 */
final class MediaPrepareThread extends Thread {
    final MediaPlayerSrv service;
    MediaPrepareThread(MediaPlayerSrv service) {
        this.service = service;
    }

    @Override
    public void run() {
        super.run();
        try {
            // The source is service.mediaId, while failures report service.mediaUrl.
            service.mediaPlayer.setDataSource(service.mediaId);
            // Synchronous prepare, which returns only when the player is ready or throws.
            service.mediaPlayer.prepare();//prepareSyc or prepareAsyc
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            service.broadcastState( 1000, 0
                    ,"mediaPlayer.setDataSource："+e.getMessage(), service.mediaUrl);
        } catch (SecurityException e) {
            e.printStackTrace();
            service.broadcastState( 1000, 0
                    ,"mediaPlayer.setDataSource："+e.getMessage(), service.mediaUrl);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            service.broadcastState( 1000, 0
                    ,"mediaPlayer.setDataSource："+e.getMessage(), service.mediaUrl);
        } catch (IOException e) {
            e.printStackTrace();
            service.broadcastState( 1000, 0
                    ,"mediaPlayer.setDataSource："+e.getMessage(), service.mediaUrl);
        }
    }
}
