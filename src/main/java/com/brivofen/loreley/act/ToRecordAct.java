/*
 * Recording screen for the MyMusicData passed in the intent. initContent binds DownSrv.
 * startSampleDownload, which needs downService, loads the cover, prepares the recorder in the
 * record directory and starts the track download. The record button starts the recorder and plays
 * recordFilePath through MediaPlayerSrv under logTag, and progress arrives by broadcast in
 * onPlayProgress. Pressing the button again opens ListenRecordAct, whose results are relayed to
 * the caller. The idle or recording state lives in bottomText's tag.
 */
package com.brivofen.loreley.act;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.MyMusicData;
import com.brivofen.loreley.data.PlayerState;
import com.brivofen.bz.loreley.service.impl.DownSrv;
import com.brivofen.bz.loreley.service.impl.MediaPlayerReceiver;
import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.WaveformView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 即将开始录制页面
 */

public class ToRecordAct extends NoTitleFragAct {

	LinearLayout recordButton;
	private TextView bottomText, stateNoticeText;
	WaveformView waveformView;
	TextView currentTimeText, durationText;
	ProgressBar progressBar;
	private ImageView coverImage;
	private MyMusicData musicData;

	String recordFilePath;
	private DisplayImageOptions imageOptions;
	private com.buihha.audiorecorder.b recorder;
	private MediaPlayerReceiver playerReceiver;
	/**
	 * The tag is passed to the download and playback services and is also the filter in
	 * onPlayProgress, so events under other tags are ignored.
	 */
	String logTag = "ToRecordAct";
	/**
	 * These are boxed states, compared with equals against the view tag.
	 */
	private final Integer stateIdle = 1;
	private final Integer stateRecording = 2;
	MediaPlayerSrv playerService;
	boolean playerBound = false;
	/**
	 * Both connections are built with this activity when the fields are initialized, before any
	 * binding starts.
	 */
	ServiceConnection playerConnection = new ToRecordMediaServiceConnection(this);

	private boolean downBound = false;
	private ServiceConnection downConnection = new ToRecordDownServiceConnection(this);
	DownSrv downService;

	// 请求码
	private final int requestListen = 100;
	// 响应码
	private final int resultCancel = 803;
	private final int resultAbort = 800;
	private final int resultRerecord = 801;
	private final int resultDone = 802;
	private final int recordRequestCode = 100;

	public ToRecordAct() {
		this.handler = new ToRecordHandler(this);
	}

	@Override
	public final void initContent() {

		rootView = getLayoutInflater().inflate(R.layout.lay_act_to_record, null);
		setContentView(rootView);

		musicData = (MyMusicData) (getIntent().getParcelableExtra("myMusicData"));

		setupTitleBar(R.id.titleView, true, null,
				R.drawable.ic_back, getResources().getString(
						R.string.record), // title居中文字
				null, true, getResources().getString(R.string.rerecord), -1);
		// Rerecord stays disabled until recording starts. Its enabled state also decides whether
		// back asks for confirmation.
		titleRightLayout.setEnabled(false);

		Intent intent = new Intent(this, DownSrv.class);
		// The result of bindService is kept so that onCleanup unbinds only a service whose binding
		// was requested.
		downBound = bindService(intent, downConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only results from ListenRecordAct are handled. 528005 and 528006 both finish this screen
		// and return the same code, together with the music data, and other codes are dropped.
		switch (requestCode) {
		case requestListen:
			switch (resultCode) {
			case 528005:
				setResult(resultCode, buildResultIntent());
				finish();
				break;

			case 528006:
				setResult(resultCode, buildResultIntent());
				finish();
				break;
			}

			break;
		}

	}

	private Intent buildResultIntent() {
		Intent intent = new Intent();
		intent.putExtra("myMusicData", musicData);
		return intent;
	}

	@Override
	public final void onCleanup() {
		// The receiver exists only once registerPlayReceiver has run.
		if (playerReceiver != null) {
			this.unregisterReceiver(playerReceiver);
		}

		// 手动判断是否当前Activity还有Bound的Services，如有则解绑定
		if (playerBound) {
			// The service is still null when the page is left before it connected.
			if (playerService != null) {
				playerService.stopByUrl(logTag);
			}
			this.unbindService(playerConnection);
		}

		// 解绑Service
		if (downBound) {
			unbindService(downConnection);
		}

		// The views exist only once the services have bound.
		if (recordButton != null) {
			resetRecordState();
		}

	}

	@Override
	public final boolean handleBack() {
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	public final void initViews() {
		recordButton = (LinearLayout) findViewById(R.id.llRecordStartOrComplete);
		bottomText = (TextView) findViewById(R.id.tvRecordBottom);
		recordButton.setOnClickListener(this);
		coverImage = (ImageView) findViewById(R.id.ivPhoto);
		stateNoticeText = (TextView) findViewById(R.id.tvStateNotice);
		waveformView = (WaveformView) findViewById(R.id.waveformView);
		currentTimeText = (TextView) findViewById(R.id.tvCurrentTime);
		durationText = (TextView) findViewById(R.id.tvDurationTime);
		progressBar = (ProgressBar) findViewById(R.id.pbProgress);
		progressBar.setMax(0);
		bottomText.setTag(stateIdle);

	}

	public final void startSampleDownload() {
		// Without music data nothing is set up, and recorder stays null.
		if (musicData != null) {
			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.build();
			ImageLoader.getInstance().displayImage(musicData.getCoverUrl(),
					coverImage, imageOptions);
			// The recorder is created with the activity handler and set up before the download
			// starts.
			recorder = new com.buihha.audiorecorder.b(handler);
			recorder.b("temp.mp3");
			recorder.a(AppUtils.getRecordDir(this));

			// downService must already be bound here. ToRecordDownloadListener receives the
			// download events for this tag.
			downService.startDownload(musicData.getMusicUrl(), logTag,
					new ToRecordDownloadListener(this));
		}

	}

	public final void finishRecording() {

		stateNoticeText.setText(getResources().getString(R.string.recordComplete));
		recorder.d();
		// Stops playback for this page's tag. ListenRecordAct is then started for a result with
		// the music data and the recorder's file path, so handleActivityResult can relay its
		// outcome.
		playerService.stopByUrl(logTag);

		// 跳到试听页面
		Intent intent = new Intent(this, ListenRecordAct.class);
		intent.putExtra("myMusicData", musicData);
		intent.putExtra("recordFilePath", recorder.a()
				.getAbsolutePath());
		startActivityForResult(intent, requestListen);
		finishWithAnimation(FadeDirection.FADE2LEFT, false);
	}

	/**
	 * 注册接收Service里的广播(MediaPlayerService)
	 */
	public final void registerPlayReceiver() {
		playerReceiver = new ToRecordPlayerReceiver(this);
		// Only broadcasts with this action reach ToRecordPlayerReceiver.
		IntentFilter filter = new IntentFilter("com.brivofen.bz.loreley.isrv.iml.MediaPlayerReceiver.ACTION");
		this.registerReceiver(playerReceiver, filter);
	}

	/**
	 * 接受播放进度消息
	 * 
	 * @param state
	 *            播放状态
	 */
	public final void onPlayProgress(PlayerState state) {
		// 如果是本页面的播放
		if (logTag.equals(state.getVideoUrl())
				&& currentTimeText != null) {
			// Values are formatted as milliseconds, so 83000 shows 01:23. Only minutes and seconds
			// are printed, so a length of an hour or more wraps around.
			SimpleDateFormat format = new SimpleDateFormat("mm:ss");

			String totalTime = format.format(state.getDuration());
			currentTimeText.setText(format.format(state.getCurrentPosition()));
			durationText.setText(totalTime);

			// A zero duration leaves the bar untouched. The maximum is reset only when the
			// duration differs from the current one.
			if (state.getDuration() != 0) {
				if (progressBar.getMax() != state.getDuration()) {
					progressBar.setMax(state.getDuration());
				}
				progressBar.setProgress(state.getCurrentPosition());
			}
			// While recording, the notice shows isRecording. When idle, it shows the track length
			// through musicDuration.
			if (bottomText.getTag().equals(stateRecording)) {
				stateNoticeText.setText(getResources().getString(R.string.isRecording));
			} else if (bottomText.getTag().equals(stateIdle)) {
				stateNoticeText.setText(String.format(getResources().getString(
						R.string.musicDuration), totalTime));
			}
		}
	}

	/**
	 * 开始录音的步骤
	 * 
	 * @throws FileNotFoundException
	 */
	private void startRecordingTask() throws FileNotFoundException {
		// recorder.c() is called only while recorder.b() is false. Switching the tag then makes
		// the next button press finish the recording.
		if (!recorder.b()) {
			recorder.c();
		}
		playerService.play(recordFilePath, logTag);
		bottomText.setTag(stateRecording);
		bottomText.setText(getResources().getString(R.string.recordComplete));
		titleRightLayout.setEnabled(true);
	}

	// 重新录制
	public final void restartRecording() throws FileNotFoundException {
		// Returns the views and recorder to idle before starting again.
		resetRecordState();
		startRecordingTask();
	}

	// 重置录音状态
	public final void resetRecordState() {

		// The null check covers a page that had no music data. Resetting also disables rerecord
		// again.
		if (recorder != null && recorder.b()) {
			recorder.d();
		}
		stateNoticeText.setText(null);
		progressBar.setProgress(0);
		currentTimeText.setText(AppUtils.getDefaultTimeText());
		bottomText.setTag(stateIdle);
		bottomText.setText(getResources().getString(R.string.clickToRecord));
		titleRightLayout.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isClickAllowed()) {
			switch (v.getId()) {
			case R.id.llTitleLeft:
				// With rerecord disabled, no recording is in progress, so back exits at once.
				// Otherwise an exit, rerecord or cancel sheet handled by ToRecordMenuClickListener
				// asks first.
				if (!titleRightLayout.isEnabled()) {
					finishWithAnimation(FadeDirection.FADE2RIGHT, true);
				} else {
					hideActionSheet();
					showActionSheet(
							getResources().getString(R.string.recordExitTips),
							new String[] {
									getResources().getString(
											R.string.exit),
									getResources().getString(
											R.string.rerecord),
									getResources().getString(
											R.string.cancel), },
							new int[] { R.color.cdddddd,
									R.color.cdddddd,
									R.color.c9bccdc },
							new int[] {
									getResources().getColor(
											R.color.c585861),
									getResources().getColor(
											R.color.c585861),
									getResources().getColor(
											R.color.c585861) },
							new ToRecordMenuClickListener(this));
				}
				break;
			case R.id.llRecordStartOrComplete:
				// The tag decides the action: while recording the press finishes, and while idle
				// it starts. The IOException catch also covers the FileNotFoundException that
				// startRecordingTask declares.
				if (bottomText.getTag().equals(stateRecording)) {
					finishRecording();
				} else if (bottomText.getTag().equals(stateIdle)) {
					try {
						startRecordingTask();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.llTitleRight:
				// Any open sheet is hidden first. ToRecordOptionClickListener handles the rerecord
				// or continue choice.
				hideActionSheet();
				showActionSheet(getResources().getString(R.string.recordRerecordTips),
						new String[] {
								getResources().getString(R.string.rerecord),
								getResources().getString(
										R.string.recordContinue), },
						new int[] { R.color.cdddddd, R.color.c9bccdc },
						new int[] {
								getResources().getColor(R.color.c585861),
								getResources().getColor(R.color.c585861) },
						new ToRecordOptionClickListener(this));
				break;
			}
		}
	}

}
