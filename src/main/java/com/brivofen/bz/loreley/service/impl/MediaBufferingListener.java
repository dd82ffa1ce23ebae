package com.brivofen.bz.loreley.service.impl;

import android.media.MediaPlayer;

/**
 * 音乐缓冲监听器
 */
final class MediaBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MediaPlayerSrv service;
    MediaBufferingListener(MediaPlayerSrv service) {
        this.service = service;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // percent is the buffered percentage. Exactly 100 reports state 400, and any other
        // value reports state 300; both carry the percentage.
        if (percent == 100) {
            service.broadcastState(400, percent, null, service.mediaUrl);
        } else {
            service.broadcastState(300, percent, null, service.mediaUrl);
        }
    }
    
}
