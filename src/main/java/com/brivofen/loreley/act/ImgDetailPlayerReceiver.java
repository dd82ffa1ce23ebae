/*
 * Listens to media player broadcasts for ImgDetailAct and mirrors them in its views. A start under
 * the "ImgDetailAct" key resets the download bar, and progress, playing, stop and error refresh
 * the progress display. Stop and error also tell playerSrv to release or stop that player. The
 * other states only run the base handling.
 */
package com.brivofen.loreley.act;

import android.content.Context;
import android.content.Intent;

import com.brivofen.loreley.data.PlayerState;
import com.brivofen.bz.loreley.service.impl.MediaPlayerReceiver;

final class ImgDetailPlayerReceiver extends MediaPlayerReceiver {

	final ImgDetailAct activity;

	ImgDetailPlayerReceiver(ImgDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public final void onStarted(PlayerState playerState) {
		super.onStarted(playerState);
		// Only a player started under the "ImgDetailAct" key resets the bar; other players leave
		// it alone.
		if (playerState.getVideoUrl().equals("ImgDetailAct")) {
			activity.resetDownloadBar();
		}
	}

	@Override
	public final void onProgress(PlayerState playerState) {
		super.onProgress(playerState);
		activity.updateProgress(playerState);
	}

	@Override
	public final void onPlaying(PlayerState playerState) {
		super.onPlaying(playerState);
		activity.updateProgress(playerState);
	}

	@Override
	public final void onLoading(PlayerState playerState) {
		super.onLoading(playerState);
	}

	@Override
	public final void onPaused(PlayerState playerState) {
		super.onPaused(playerState);
	}

	@Override
	public final void onResumed(PlayerState playerState) {
		super.onResumed(playerState);
	}

	@Override
	public final void onSeeked(PlayerState playerState) {
		super.onSeeked(playerState);

	}

	/**
	 * The final state is shown first, then the player under "ImgDetailAct" is released. playerSrv
	 * must be bound.
	 */
	@Override
	public final void onStopped(PlayerState playerState) {
		super.onStopped(playerState);
		activity.updateProgress(playerState);
		activity.playerSrv.release("ImgDetailAct");
	}

	@Override
	public final void onReset(PlayerState playerState) {
		super.onReset(playerState);
	}

	@Override
	public final void onError(PlayerState playerState, String msg) {
		super.onError(playerState, msg);
		activity.updateProgress(playerState);
		// On error the player is stopped through stopByUrl rather than released, and playerSrv
		// must be bound here too.
		activity.playerSrv.stopByUrl("ImgDetailAct");
	}
}
