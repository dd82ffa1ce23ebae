/*
 * Counts down on the calling thread. After each one-second sleep it sends the handler message 1
 * with arg1 set to the seconds left, going from 60 down to 1, and when the count ends it sends
 * message 2.
 */
package com.brivofen.bz.loreley.request;

import android.os.Handler;

/**
 * A simple countdown timer.
 */
public final class CountdownTimer implements Runnable {

	private int secondsLeft = 60;

	private Handler handler;

	public CountdownTimer(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		// An interrupted sleep skips that second's message, and the loop goes straight on to the
		// next count.
		for (int secondsLeft = this.secondsLeft; secondsLeft > 0; secondsLeft--) {
			try {
				Thread.sleep(1000);

				handler.obtainMessage(1, secondsLeft, 0).sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		handler.obtainMessage(2).sendToTarget();
	}
}
