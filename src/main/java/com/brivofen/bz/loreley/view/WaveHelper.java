package com.brivofen.bz.loreley.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Animates a WaveView: start() runs the endless shift; waveStart/waveStop raise and flatten the
 * waves.
 */
public class WaveHelper {

	private static final float AMPLITUDE = 0.05f;

	private final WaveView waveView;
	private ObjectAnimator shiftAnimator;
	private boolean isStop = true;

	public WaveHelper(WaveView waveView) {
		this.waveView = waveView;
	}

	public void start() {
		if (shiftAnimator == null) {
			shiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
			shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
			shiftAnimator.setDuration(1000);
			shiftAnimator.setInterpolator(new LinearInterpolator());
		}
		waveStart();
	}

	public void waveStart() {
		isStop = false;
		waveView.setAmplitudeRatio(AMPLITUDE);
		if (shiftAnimator != null && !shiftAnimator.isStarted()) {
			shiftAnimator.start();
		}
	}

	public void waveStop() {
		isStop = true;
		if (shiftAnimator != null) {
			shiftAnimator.cancel();
		}
		waveView.setAmplitudeRatio(0f);
	}

	public boolean getIsStop() {
		return isStop;
	}
}
