/*
 * Once the player is prepared, the service is moved to state 200 before start() begins playback.
 */
package com.brivofen.bz.loreley.service.impl;

import android.media.MediaPlayer;

/**
 * 音乐配置完毕监听器
 */
final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final MediaPlayerSrv service;
    MediaPreparedListener(MediaPlayerSrv service) {
        this.service = service;
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        service.changeState(200);
        service.mediaPlayer.start();
    }
}
