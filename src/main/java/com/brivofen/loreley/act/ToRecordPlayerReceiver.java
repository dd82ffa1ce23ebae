/*
 * Relays MediaPlayerReceiver playback events to ToRecordAct. Every override calls super first.
 * Progress and resume events update the display for any track, while error, start and stop act
 * only when the state's URL equals toRecordAct.logTag.
 */
package com.brivofen.loreley.act;

import com.brivofen.loreley.data.PlayerState;
import com.brivofen.bz.loreley.service.impl.MediaPlayerReceiver;
import com.brivofen.loreley.utils.AppUtils;

/**
 * 录制页播放广播接收器
 * 
  */
final class ToRecordPlayerReceiver extends MediaPlayerReceiver {
	final ToRecordAct toRecordAct;

	/**
	 * @param toRecordAct --记录活动
	 */
	ToRecordPlayerReceiver(ToRecordAct toRecordAct) {
		this.toRecordAct = toRecordAct;
	}

	/**
	 * These overrides only delegate to super and add nothing of their own.
	 */
	@Override
	public final void onReset(final PlayerState state) {
		super.onReset(state);
	}

	@Override
	public final void onError(final PlayerState state, final String message) {
		super.onError(state, message);
		// On an error for the logTag track, the record state is reset before the player stops that
		// URL.
		if (state.getVideoUrl().equals(toRecordAct.logTag)) {
			toRecordAct.resetRecordState();
			toRecordAct.playerService.stopByUrl(toRecordAct.logTag);
		}
	}

	@Override
	public final void onPlaying(final PlayerState state) {
		super.onPlaying(state);
	}

	@Override
	public final void onPaused(final PlayerState state) {
		super.onPaused(state);
	}

	@Override
	public final void onResumed(final PlayerState state) {
		// Unlike the error, start and stop cases, resume updates progress without checking the
		// URL.
		super.onResumed(state);
		toRecordAct.onPlayProgress(state);
	}

	@Override
	public final void onStarted(final PlayerState state) {
		super.onStarted(state);
		// Only the logTag track is handled. Progress is pushed before finishRecording so the final
		// position is shown first.
		if (state.getVideoUrl().equals(toRecordAct.logTag)) {
			// The first four statements build locals and call AppUtils.log() with no arguments;
			// the activity is affected only by the last two calls.
			String url = toRecordAct.logTag;
			String stateLog = "STATE_COMPLETE-->" + state.toString();
			AppUtils.log();
			toRecordAct.onPlayProgress(state);
			toRecordAct.finishRecording();
		}
	}

	@Override
	public final void onProgress(final PlayerState state) {
		// Every progress event is forwarded, whatever the track.
		super.onProgress(state);
		toRecordAct.onPlayProgress(state);
	}

	@Override
	public final void onSeeked(final PlayerState state) {
		super.onSeeked(state);
	}

	@Override
	public final void onStopped(final PlayerState state) {
		super.onStopped(state);
		// Stopping the logTag track resets the record state, then releases the player (no new 800).
		if (state.getVideoUrl().equals(toRecordAct.logTag)) {
			// The record state is reset before release, while playerService is still referenced.
			toRecordAct.resetRecordState();
			toRecordAct.playerService.release(toRecordAct.logTag);
		}
	}

	@Override
	public final void onLoading(final PlayerState state) {
		super.onLoading(state);
	}
}
