/*
 * Runnable that ToRecordHandler posts for a non-null amplitude. run() divides that amplitude by a
 * level derived from b.e() and passes the ratio to the activity's waveformView.
 */
package com.brivofen.loreley.act;

/**
 * 录音振幅实现接口
 * 
 */
final class AmplitudeRunnable implements Runnable {
	/**
	 * Gives access to the activity through the handler's toRecordAct field.
	 */
	final ToRecordHandler toRecordHandler;
	private final float amplitude;

	/**
	 * @param toRecordHandler
	 * @param amp --录音振幅
	 */
	AmplitudeRunnable(ToRecordHandler toRecordHandler, float amp) {
		this.toRecordHandler = toRecordHandler;
		this.amplitude = amp;
	}

	@Override
	public final void run() {
		// The value from b.e() is multiplied by 1700 and then divided by 960f. For example, 960
		// gives 1700, so an amplitude of 850 is drawn as 0.5.
		float maxLevel = com.buihha.audiorecorder.b.e() * 1700 / 960f;
		//更新录音显示
		toRecordHandler.toRecordAct.waveformView.updateAmplitude(amplitude / maxLevel);
	}
}
