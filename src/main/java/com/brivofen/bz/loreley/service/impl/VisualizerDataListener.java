/*
 * Receives audio captures from an Android Visualizer and passes waveform bytes to the listeners
 * registered on the media player service.
 */
package com.brivofen.bz.loreley.service.impl;

import android.media.audiofx.Visualizer;

/**
 * 音乐波形数据监听
 */
final class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
    final MediaPlayerSrv service;
    VisualizerDataListener(MediaPlayerSrv service) {
        this.service = service;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        for (int ii = 0; ii < service.listeners.size(); ii++) {
            if (null != service.listeners.get(ii)) {
                service.listeners.get(ii);
            }
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // Each non-null listener gets the same byte array in list order; null slots are skipped.
        for (int ii = 0; ii < service.listeners.size(); ii++) {
            if (null != service.listeners.get(ii)) {
                service.listeners.get(ii).onData(bytes);
            }
        }
    }
}
