/*
 * Receives the player service's state broadcasts and turns each state code into a call to one
 * empty hook, which a subclass overrides. Codes 100 to 900 in steps of 100 map to reset, playing,
 * paused, resumed, started, progress, seeked, stopped and loading. Code 1000 maps to error, which
 * also gets the mediaError text.
 */
package com.brivofen.bz.loreley.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivofen.loreley.data.PlayerState;

public class MediaPlayerReceiver extends BroadcastReceiver {

	public void onReset(PlayerState info) {
	}

	public void onError(PlayerState info, String error) {
	}

	public void onPlaying(PlayerState info) {
	}

	public void onPaused(PlayerState info) {
	}

	public void onResumed(PlayerState info) {
	}

	public void onStarted(PlayerState info) {
	}

	public void onProgress(PlayerState info) {
	}

	public void onSeeked(PlayerState info) {
	}

	public void onStopped(PlayerState info) {
	}

	public void onLoading(PlayerState info) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.brivofen.bz.loreley.isrv.iml.MediaPlayerReceiver.ACTION".equals(action)) {
			Bundle bundle = intent.getExtras();
			// A missing state reads as -1 and, like any other unlisted code, matches no case and
			// is ignored. The intent must carry extras, or getInt fails on a null bundle.
			int state = bundle.getInt("mediaState", -1);
			PlayerState info = null;
			if (bundle.getSerializable("mediaData") != null) {
				info = (PlayerState) bundle.getSerializable("mediaData");
			}

			String error = bundle.getString("mediaError", null);
			switch (state) {

			case 100:
				onReset(info);
				break;
			case 1000:
				onError(info, error);
				break;
			case 200:
				onPlaying(info);
				break;
			case 300:
				onPaused(info);
				break;
			case 400:
				onResumed(info);
				break;
			case 500:
				onStarted(info);
				break;
			case 600:
				onProgress(info);
				break;
			case 700:
				onSeeked(info);
				break;
			case 800:
				onStopped(info);
				break;
			case 900:
				onLoading(info);
				break;
			}
		}
	}

}
