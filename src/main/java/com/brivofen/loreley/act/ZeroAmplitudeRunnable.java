/*
 * Runnable that ToRecordHandler posts when a 100 message has a null obj; it sets the waveform
 * view's amplitude to 0f to show silence.
 */
package com.brivofen.loreley.act;

/**
 * 0振幅实现类
 * 
 */
final class ZeroAmplitudeRunnable implements Runnable {
	final ToRecordHandler toRecordHandler;

	/**
	 * @param toRecordHandler
	 */
	ZeroAmplitudeRunnable(ToRecordHandler toRecordHandler) {
		this.toRecordHandler = toRecordHandler;
	}

	@Override
	public final void run() {
		//将动画设置为无声状态
		toRecordHandler.toRecordAct.waveformView.updateAmplitude(0f);
	}
}
