/*
 * Runs a single MediaPlayer as a bound Android service and reports each state change as a
 * broadcast intent carrying a code, an error text and a PlayerState snapshot. Callers get the
 * instance through LocalBinder and drive it with play, pause and the stop methods. play resets the
 * player and hands preparation to a MediaPrepareThread. A background thread broadcasts progress
 * twice a second while playback runs, and phone calls raise a stop broadcast. A Visualizer on the
 * player's audio session feeds registered listeners, and onDestroy releases the player under the
 * service lock.
 */
package com.brivofen.bz.loreley.service.impl;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.PlayerState;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerSrv extends Service {

	private final String TAG = "MediaPlayerSrv";
	private final int progressInterval = 500;
	MediaPlayer mediaPlayer;
	private boolean released = false;
	String mediaUrl;
	/**
	 * previousUrl and previousMediaId hold the track that was current before the last play call
	 * with a different id.
	 */
	private String previousUrl;
	String mediaId;
	private String previousMediaId;
	/**
	 * addListener ignores an instance that is already registered.
	 */
	List<Listener> listeners = new ArrayList<Listener>();
	private Visualizer visualizer;

	/**
	 * 给UI的回调接口
	 * */
	public interface Listener {
		public void onData(byte[] data);
	}

	public class LocalBinder extends Binder {
		public MediaPlayerSrv getService() {
			return MediaPlayerSrv.this;
		}
	}

	/**
	 * Positions and durations are read only for codes 200, 400, 500, 600 and 700; every other code
	 * sends zeros. Both readers return 0 unless the player is playing. The action and extra keys
	 * match the ones MediaPlayerReceiver reads.
	 */
	final void broadcastState(int mediaState, int bufferPercentage,
			String error, String mediaUrl) {
		int progress = 0;
		int duration = 0;
		switch (mediaState) {
		case 500:
			duration = getDuration();
			progress = getDuration();
			break;
		case 600:
			progress = getPosition();
			duration = getDuration();
			break;
		case 700:
			progress = getPosition();
			duration = getDuration();
			break;
		case 200:
			duration = getDuration();
			progress = getPosition();
			break;
		case 400:
			duration = getDuration();
			progress = getPosition();
			break;
		}
		PlayerState info = new PlayerState(mediaState, duration, progress,
				bufferPercentage, mediaId, previousMediaId, mediaUrl);
		Intent intent = new Intent("com.brivofen.bz.loreley.isrv.iml.MediaPlayerReceiver.ACTION");
		Bundle bundle = new Bundle();
		bundle.putString("mediaError", error);
		bundle.putInt("mediaState", mediaState);
		bundle.putSerializable("mediaData", info);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	private int getDuration() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	private int getPosition() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public final String getMediaId() {
		return mediaId;
	}

	public final void removeListener(Listener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public final void play(String mediaId, String mediaUrl) {

		if (TextUtils.isEmpty(mediaId)) {
			// A null or empty id is rejected with an error broadcast (1000) carrying the
			// parameterError string, and the player is left untouched.
			broadcastState(1000, 0,
					getResources().getString(R.string.parameterError),
					mediaUrl);
			return;
		}

		// Replaying the same id keeps the earlier previous values. Example: id a with url U1 is
		// current, then play(b, U2) sets previous to a and U1, broadcasts a stop (800) for U1,
		// then loading (900) for U2.
		if (!mediaId.equals(this.mediaId)) {
			previousMediaId = this.mediaId;
			previousUrl = this.mediaUrl;
		}
		this.mediaUrl = mediaUrl;
		this.mediaId = mediaId;
		if (previousMediaId != null && this.mediaUrl != null
				&& previousUrl != null
				&& !this.mediaUrl.equals(previousUrl)) {
			broadcastState(800, 0, null, previousUrl);
		}
		visualizer.setEnabled(true);
		// reset returns the player to idle so a new source can be set before preparing.
		mediaPlayer.reset();
		broadcastState(900, 0, null, this.mediaUrl);
		new MediaPrepareThread(this).start();
	}

	public final boolean isPlaying(String url) {
		boolean ret = false;
		// A null url asks whether anything is playing; a non-null url other than the current one
		// gives false.
		if (url != null && url.equals(mediaUrl)) {
			ret = mediaPlayer != null && mediaPlayer.isPlaying();
		} else {
			ret = url == null && mediaPlayer != null && mediaPlayer.isPlaying();
		}
		return ret;
	}

	public final void stop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaId = null;
			broadcastState(800, 0, null, mediaUrl);
		}
	}

	/**
	 * 注册UI监听者
	 * */
	public final void addListener(Listener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public final void stopByUrl(String url) {
		// Only the current url gets a stop broadcast (800), and it goes out even when nothing was
		// playing. Any other url stops current playback without a broadcast and leaves the
		// visualizer enabled.
		if (mediaUrl != null && mediaUrl.equals(url)) {
			visualizer.setEnabled(false);
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaId = null;
				}
				broadcastState(800, 0, null, mediaUrl);
			}
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaId = null;
			}
		}
	}

	public final void stopPlayback() {
		visualizer.setEnabled(false);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			this.mediaPlayer.stop();
			this.mediaPlayer.reset();
			mediaId = null;
		}
	}

	final void changeState(int mediaState) {
		broadcastState(mediaState, 0, null, mediaUrl);
	}

	/**
	 * After completion: the waveform stops, listeners get empty data and the id is cleared.
	 */
	final void sendDataOut() {
		visualizer.setEnabled(false);
		mediaId = null;
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i) != null) {
				listeners.get(i).onData(new byte[0]);
			}
		}
	}

	/**
	 * Stops and resets the player when it belongs to tag, without broadcasting (callers react
	 * to 800 with this).
	 */
	public final void release(String tag) {
		// tag must be non-null; a tag other than the current url leaves the player alone.
		if (tag.equals(mediaUrl) && mediaPlayer != null) {
			visualizer.setEnabled(false);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaId = null;
		}
	}

	public final void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			broadcastState(300, 0, null, mediaUrl);
		}
	}

	public final boolean isActiveFor(String tag) {
		return tag.equals(mediaUrl) && mediaPlayer != null && mediaPlayer.isPlaying();
	}

	final class ProgressThread extends Thread {

		@Override
		public final void run() {
			// released is set by onDestroy, which ends the loop after the current sleep.
			while (!released) {
				try {
					Thread.sleep(progressInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The stop methods clear mediaId, which ends the progress ticks even if the player
				// is still set. onDestroy releases the player under the same lock.
				synchronized (MediaPlayerSrv.this) {
					if (mediaPlayer != null && mediaId != null
							&& mediaPlayer.isPlaying()) {
						// Progress ticks always report a buffer percentage of 100.
						broadcastState(600, 100, null, mediaUrl);
					}
				}

			}
		}

	}

	private final class PhoneListener extends PhoneStateListener {

		@Override
		public final void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK: // 拨打电话
			case TelephonyManager.CALL_STATE_RINGING: // 接电话
				// Ringing and off-hook only broadcast a stop (800); the player keeps its state
				// unless a receiver acts on it.
				broadcastState(800, 0, null, mediaUrl);
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();

	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		// The session id is set before any source, so the Visualizer created below attaches to the
		// same session.
		mediaPlayer.setAudioSessionId(528647499);
		mediaPlayer.setScreenOnWhilePlaying(true);
		// 需要加上播放类型
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
		mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new MediaBufferingListener(
				this));
		visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
		// Captures use the largest size the device allows, at half the maximum rate, with both
		// waveform and FFT data requested.
		if (Visualizer.getCaptureSizeRange() != null) visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

		visualizer.setDataCaptureListener(
				new VisualizerDataListener(this),
				Visualizer.getMaxCaptureRate() / 2, true, true);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(new PhoneListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
		new ProgressThread().start();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Taking the lock that ProgressThread holds during a tick keeps that tick from reading the
		// player while it is being released and nulled.
		synchronized (this) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

		if (visualizer != null) {
			visualizer.release();
			visualizer = null;
		}
		released = true;
	}
}
