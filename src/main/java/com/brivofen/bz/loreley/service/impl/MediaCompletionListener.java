/*
 * When playback reaches the end, the service is set to state 500 and then told to send its data
 * out, in that order.
 */
package com.brivofen.bz.loreley.service.impl;

import android.media.MediaPlayer;

/**
 * 音乐播放完毕监听器
 */
final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerSrv service;
    MediaCompletionListener(MediaPlayerSrv service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        service.changeState(500);
        service.sendDataOut();
    }
}
