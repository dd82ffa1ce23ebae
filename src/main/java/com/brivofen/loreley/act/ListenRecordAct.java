/*
 * Plays back a just-recorded audio file and lets the user upload it, record again or leave. The
 * record path and a MyMusicData arrive as intent extras. A player service reached through
 * serviceConnection plays the file under playerTag, and its progress broadcasts come back to
 * updateProgress, which ignores other players' reports. togglePlayback keeps the play or stop
 * state in playPauseButton's tag and swaps the icon. onData folds visualizer bytes into one
 * amplitude for the waveform, and onCleanup stops playback and releases the listener, receiver and
 * service binding together.
 */
package com.brivofen.loreley.act;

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
import com.brivofen.bz.loreley.service.impl.MediaPlayerReceiver;
import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;
import com.brivofen.bz.loreley.view.RoundAngleImageView;
import com.brivofen.bz.loreley.view.WaveformView;

import java.text.SimpleDateFormat;

/**
 * 录音准备上传页
 * 
 */
public class ListenRecordAct extends
        NoTitleFragAct implements MediaPlayerSrv.Listener {

    public ListenRecordAct() {
        // The API connection and handler are built in the constructor so they exist before
        // initContent calls bindApiService.
        apiConnection = new ListenRecordAudioServiceConn(
                this);
        handler = new ListenRecordHandler(this);
    }

    LinearLayout uploadLayout;
    RoundAngleImageView coverImage;
    ImageView playPauseButton;
    WaveformView waveformView;
    TextView durationText;
    TextView currentTimeText;
    ProgressBar progressBar;

    /**
     * Sent with every play call and compared with the broadcast's getVideoUrl, so only this
     * screen's playback updates its views.
     */
    String playerTag = "ListenRecordAct";
    /**
     * Tag values for playPauseButton: stateIdle marks that play was last requested and shows the
     * pause icon, statePaused marks stopped and shows the play icon. They are Integers so equals
     * can compare them with the Object tag, and a null tag simply matches neither.
     */
    final Integer stateIdle = 1;
    final Integer statePaused = 2;
    ServiceConnection serviceConnection = new ListenRecordPlayerConn(
            this);
    MediaPlayerSrv mediaPlayerSrv;

    private MediaPlayerReceiver playerReceiver;
    private MyMusicData musicData;
    private String recordFilePath;

    private final int REQUEST_CODE_L = 100; // 未使用
    private final int REQUEST_CODE_M = 101; // 未使用
    private final int REQUEST_CODE_N = 102; // 未使用
    private final int REQUEST_CODE_O = 103; // 未使用

    // 初始化控件
    void initViews() {
        uploadLayout = (LinearLayout) findViewById(R.id.llListenUploadRecord);
        coverImage = (RoundAngleImageView) findViewById(R.id.ivListenRoundAngleImageView);
        playPauseButton = (ImageView) findViewById(R.id.ivListenStartOrPause);
        uploadLayout.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        waveformView = (WaveformView) findViewById(R.id.waveformView);
        currentTimeText = (TextView) findViewById(R.id.tvCurrentTime);
        durationText = (TextView) findViewById(R.id.tvDurationTime);
        progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        // A max of 0 marks the duration as unknown; updateProgress sets the real max from the
        // first report with a non-zero duration.
        progressBar.setMax(0);
    }

    @Override
    public final void initContent() {

        // 设置视图内容
        rootView = getLayoutInflater().inflate(
                R.layout.lay_act_listen_record,
                null);
        setContentView(rootView);

        setupTitleBar(
                R.id.llTitleLeft,
                true,
                getResources().getString(
                        R.string.quit),
                -1,
                getResources().getString(
                        R.string.listen),
                null, true,
                getResources().getString(
                        R.string.rerecord), -1);

        // musicData must be present, because showCoverAndPlay and the upload call read it without a
        // null check.
        musicData = getIntent().getParcelableExtra(
                "myMusicData");
        // The path is passed unchanged to both the player and uploadVoice; a missing extra leaves
        // it null.
        recordFilePath = getIntent()
                .getStringExtra("recordFilePath");

        // 绑定数据上传服务
        bindApiService();
    }

    @Override
    public final void handleActivityResult(
            int requestCode, int resultCode,
            Intent data) {
    }

    // 供给MediaReceiver接收广播之后调用
    public final void updateProgress(PlayerState playerState) {

        // Reports for other players, and reports arriving before initViews has found the views,
        // are ignored.
        if (!playerTag.equals(playerState
                .getVideoUrl())
                || currentTimeText == null) {

            // 不是本页面的播放广播
            return;
        }

        // DateFormat treats the numbers as milliseconds since the epoch in the local zone; for
        // example 75000 shows as 01:15 where the offset is whole hours, and lengths of an hour or
        // more wrap the minutes.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "mm:ss");
        String durationTime = sdf
                .format(playerState.getDuration());
        String currentTime = sdf
                .format(playerState
                        .getCurrentPosition());

        currentTimeText.setText(currentTime);
        durationText.setText(durationTime);

        if (playerState.getDuration() != 0) {

            if (progressBar.getMax() == 0) {

                // 设置最大值
                progressBar
                        .setMax(playerState
                                .getDuration());
            }

            // 设置进度
            progressBar.setProgress(playerState
                    .getCurrentPosition());
        }

        // The end is detected by exact equality; a report where both values are 0 also takes this
        // path and stops playback.
        if (playerState.getDuration() == playerState
                .getCurrentPosition()) {
            // 播放进度达到最大值,那么停止播放并更改按钮
            togglePlayback(statePaused);
        }
    }

    /**
     * With a null flag it toggles on the tag: stateIdle stops, statePaused plays, and an untagged
     * button (first call) plays. A non-null flag forces that state instead. The icon is then
     * picked from the new tag, and entering the stopped state also posts
     * ListenRecordAmplitudeRunnable through waveformView to the UI thread.
     */
    public final void togglePlayback(Integer flag) {

        // 未指定状态时切换播放/停止
        if (flag == null) {
            if (stateIdle
                    .equals(playPauseButton
                            .getTag())) {

                // 正在播放→停止播放
                playPauseButton
                        .setTag(statePaused);
                // mediaPlayerSrv must already be bound; every branch that plays or stops calls it
                // without a null check.
                mediaPlayerSrv.stopPlayback();

            } else if (statePaused
                    .equals(playPauseButton
                            .getTag())) {

                // 已停止→开始播放
                playPauseButton.setTag(stateIdle);

                // 开始播放
                mediaPlayerSrv.play(
                        recordFilePath, playerTag);
            } else {
                // 尚未设置状态时开始播放
                playPauseButton.setTag(stateIdle);

                // 开始播放
                mediaPlayerSrv.play(
                        recordFilePath, playerTag);
            }

        } else if (stateIdle.equals(flag)) {

            playPauseButton.setTag(stateIdle);

            // 开始播放
            mediaPlayerSrv.play(recordFilePath,
                    playerTag);

        } else if (statePaused.equals(flag)) {

            playPauseButton.setTag(statePaused);

            // 停止播放
            mediaPlayerSrv.stopPlayback();
        }

        // 更改按钮显示
        if (stateIdle
                .equals(playPauseButton.getTag())) {

            // 需要显示[暂停]按钮
            playPauseButton
                    .setImageResource(R.drawable.ic_pause_white);

        } else if (statePaused
                .equals(playPauseButton.getTag())) {

            // 需要显示[播放]按钮
            playPauseButton
                    .setImageResource(R.drawable.ic_play_white);

            waveformView
                    .post(new ListenRecordAmplitudeRunnable(
                            this));
        }
    }

    /**
     * Sum of squared distances from silence: the visualizer's samples are unsigned 8-bit, 128 being
     * silence. Each distance squares to at most 16384 (128 × 128), so the int total can overflow
     * once a buffer passes 131072 bytes of full-scale samples.
     */
    @Override
    public void onData(byte[] data) {

        // 取得振幅
        int allAmplitude = 0;
        for (int i = 0; i < data.length; i++) {

            // Masking turns the signed byte back into 0 to 255 before centring it: 0xFF becomes
            // 255 and then 127, 0x00 becomes 0 and then -128.
            int sample = (data[i] & 0xff) - 128;
            allAmplitude += sample * sample;
        }

        // The total is not drawn here but posted through the waveform view, so the update runs on
        // the UI thread.
        waveformView.post(new ListenRecordAmplitudeUpdater(
                this, allAmplitude));
    }

    @Override
    public final void onCleanup() {

        // 解绑播放器
        if (mediaPlayerSrv != null) {

            // Runs only once mediaPlayerSrv is set. unregisterReceiver throws if playerReceiver
            // was never registered, so the receiver registration must have happened by the time
            // the service is set.
            mediaPlayerSrv.stopPlayback();
            mediaPlayerSrv.removeListener(this);
            unregisterReceiver(playerReceiver);
            unbindService(serviceConnection);

        }
    }

    @Override
    public final boolean handleBack() {

        // 监听返回回调
        finishWithAnimation(FadeDirection.FADE2RIGHT,
                true);
        return true;
    }

    /**
     * The cover is loaded with memory and disk caching before togglePlayback(null). On the first
     * call the button has no tag yet, so that call starts playback.
     */
    public final void showCoverAndPlay() {

        // 显示封面
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(
                musicData.getImageUrl(), coverImage,
                displayImageOptions);

        togglePlayback(null);
    }

    /**
     * 开启接收播放信息的广播
     */
    public final void registerPlayerReceiver() {

        // A new receiver is made on each call, while onCleanup unregisters only the one held in
        // playerReceiver, so this should run once per screen.
        playerReceiver = new ListenRecordReceiver(
                this);
        IntentFilter filter = new IntentFilter(
                "com.brivofen.bz.loreley.isrv.iml.MediaPlayerReceiver.ACTION");
        registerReceiver(playerReceiver, filter);
    }

    @Override
    public void onClick(View v) {

        // Unlike the launcher screen, no click throttle is checked here. Every branch except the
        // play button stops playback first, so nothing keeps playing while leaving or uploading.
        switch (v.getId()) {

        case R.id.llTitleLeft:

            // 停止播放
            mediaPlayerSrv.stopPlayback();

            // 监听返回回调,点击左边的按钮,应该回到上一个页面
            setResult(528005);
            finishWithAnimation(
                    FadeDirection.FADE2RIGHT,
                    true);
            break;

        case R.id.llTitleRight:

            // 停止播放
            mediaPlayerSrv.stopPlayback();

            // 通知上一个页面需要重新录音
            setResult(528004);
            finishWithAnimation(
                    FadeDirection.FADE2RIGHT,
                    true);
            break;

        case R.id.llListenUploadRecord:

            // 停止播放
            mediaPlayerSrv.stopPlayback();

            // 显示等待的dialog,上传音频
            showLoading(false);
            // uploadVoice gets the song id from musicData plus the record path;
            // ListenRecordCallback receives the outcome while the loading dialog is shown.
            serviceApi
                    .uploadVoice(musicData
                            .getId(),
                            recordFilePath,
                            new ListenRecordCallback(
                                    this));
            break;

        case R.id.ivListenStartOrPause:
            // 播放/暂停
            togglePlayback(null);
            break;

        default:
            break;
        }
    }
}
