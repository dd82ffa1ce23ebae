/*
 * Runs the home page: a ViewPager of overlapping circular images, with an avatar and a play button
 * inset into the circle, plus a progress bar and wave animation for audio. loadHomeData fetches
 * items through DataCallback. The player and download services report through the onEvent methods,
 * which keep only states tagged "HomeFrag" and post them to ViewerHandler. onClick and
 * stopPlayback share progress 0 as the idle mark.
 */
package com.brivofen.bz.loreley.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.ExchangeAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.adapter.ImagePagerAdapter;
import com.brivofen.bz.loreley.base.BaseFragment;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.data.PlayerState;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.ScalePageTransformer;
import com.brivofen.bz.loreley.view.CircleImageView;
import com.brivofen.bz.loreley.view.WaveHelper;
import com.brivofen.bz.loreley.view.WaveView;

import java.util.ArrayList;
import java.util.List;

public final class HomeFragment extends BaseFragment {
	final private String flagKey = "flag";
	ProgressBar progressBar;
	private WaveHelper waveHelper;
	private WaveView waveView;
	TextView nickNameView, dateView, locationView, currentTimeView, durationView;
	ImageView sexView;
	private ImageView playButton;
	private RelativeLayout viewPagerParent, bottomViews;
	ViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	List<ImageData> imageList;
	List<Boolean> checkedList;
	int pageCount, currentPosition, playingIndex, pendingIndex;
	CircleImageView avatarView;
	DisplayImageOptions maleOptions, femaleOptions;
	/**
	 * Chosen from the current item when play is pressed. stopPlayback uses it to drop that URL's
	 * pending download.
	 */
	private String currentSongUrl;
	boolean paused;
	
	/**
	 * The only request code handleActivityResult acts on; every other code is ignored.
	 */
	private final int requestCodeRefresh = 100;
	
	private final int msgPlayStart = 1001;
	private final int msgPlayEnd = 1002;
	private final int msgPlayStop = 1003;
	private final int msgPlayPause = 1004;
	private final int msgSeekProgress = 1005;
	private final int msgImageChanged = 1006;
	
	private final int msgLoadStart = 100;
	private final int msgLoadError = 101;
	private final int msgLoadDone = 102;
	private final int msgLoadOther = 103;
	
	private final int msgStatus = 800;
	private final int msgPlayerPrepared = 801;
	private final int msgPlayerComplete = 802;
	
	public static void noop() {}
	public static void doNothing() {}
	public static void ignore() {}
	public static void skip() {}
	
	
	
	Handler handler = new ViewerHandler(this);
	

	/**
	 * 空实现
	 */
	@Override
	public final void releaseResources() {
	}
	
	/**
	 * 返回此界面后标记点开的项并刷新其图片
	 * playingIndex is the tapped page's child index and pendingIndex its item, which may be a
	 * neighbour of the current item.
	 */
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCodeRefresh:
			if (resultCode == Activity.RESULT_OK) {
				// playingIndex picks a pager child view, not an adapter position. The image is
				// therefore swapped on whichever view sits at that child index.
				View child = viewPager.getChildAt(playingIndex);
				// checkedList is indexed like imageList, so pendingIndex must be valid in both.
				checkedList.set(pendingIndex, true);
				//改变ImageView的显示
				ImageView ivMid = (ImageView) child.findViewById(R.id.ivItemMidVp);
				ImageLoader.getInstance().displayImage(
						imageList.get(pendingIndex).getPhotoUrl(), ivMid);
			}
			break;
		default:
			break;
		}
	}
	
	public final void postStatusMessage(int status, int delayMillis, String sID) {
		// sendToTarget posts at once, so delayMillis is not applied here. It travels as arg2, with
		// status in arg1 and sID as the object.
		handler.obtainMessage(msgStatus, status, delayMillis, sID).sendToTarget();
	}
	
	@Override
	public final void initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.lay_frag_home, null);
		//初始化标题
		setupTitleBar(getResources().getString(R.string.app_name),
				true, R.drawable.ic_condition);
		// The two option sets both cache in memory and on disk. They differ only in the
		// placeholder shown for an empty or failed URL.
		femaleOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.ic_female_default)
		.showImageOnFail(R.drawable.ic_female_default)
		.build();
		maleOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.ic_male_default)
		.showImageOnFail(R.drawable.ic_male_default)
		.build();
		// ViewPager相关设置与数据初始化
		checkedList = new ArrayList<Boolean>();
		// One placeholder entry in each list keeps index 0 valid for the pager and onClick before
		// loadHomeData returns.
		checkedList.add(false);
		imageList = new ArrayList<ImageData>();
		imageList.add(new ImageData());
		currentPosition = 0;
		//初始化界面主要控件
		bottomViews = (RelativeLayout) rootView.findViewById(R.id.rlBottomViews);
		nickNameView = (TextView) rootView.findViewById(R.id.tvNickName);
		sexView = (ImageView) rootView.findViewById(R.id.ivSex);
		waveView = (WaveView) rootView.findViewById(R.id.wave);
		waveHelper = new WaveHelper(waveView);
		waveView.setShapeType(WaveView.ShapeType.SQUARE);
		// The wave runs from the start, and progress is still 0 here. stopPlayback therefore
		// leaves the wave running until a nonzero progress is seen.
		waveHelper.start();
		dateView = (TextView) rootView.findViewById(R.id.tvDate);
		locationView = (TextView) rootView.findViewById(R.id.tvLocation);
		viewPagerParent = (RelativeLayout) rootView.findViewById(R.id.rlVpParent);
		avatarView = (CircleImageView) rootView.findViewById(R.id.ivHead);
		playButton = (ImageView) rootView.findViewById(R.id.ivStartOrPause);
		avatarView.setOnClickListener(this);
		playButton.setOnClickListener(this);
		currentTimeView = (TextView) rootView.findViewById(R.id.tvCurrentTime);
		durationView = (TextView) rootView.findViewById(R.id.tvDurationTime);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pbProgress);
		progressBar.setProgress(0);
		
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		//设置滑动的动画效果
        viewPager.setPageTransformer(false,new ScalePageTransformer());
        int smallCircleDiameter = ImagePagerAdapter.getItemWidth(getActivity());
        // Neighbouring pages overlap by 20% of the screen width. For example, a 1080 px screen
        // gives margin 216 and page margin -216.
        int margin = (int) (getResources().getDisplayMetrics().widthPixels * 0.20f);
        //上下切图重叠
        viewPager.setPageMargin(-margin); 
        //设置viewPager所在父容器宽高
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        rlParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rlParams.height = ImagePagerAdapter.getItemWidth(getActivity());
        viewPager.setLayoutParams(rlParams);
        //viewPagerParent的宽高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPagerParent.getLayoutParams();
        layoutParams.height = smallCircleDiameter;
        viewPagerParent.setLayoutParams(layoutParams);
        
        /**
         * 把pause和head显示在小圆形中
         */
		int smallRadius = smallCircleDiameter / 2;
        // This is half the side of the square inscribed in the item circle. A 600 px item has
        // radius 300, which gives 212, so emptyWidth is 88.
        int squareInSidecircleDiam = (int) (smallRadius * Math.sqrt(2) / 2);
        //这个是均分下来的空隙
        int emptyWidth = smallRadius - squareInSidecircleDiam;
		//获取ivHead的宽高
		float headHeight = getResources().getDimension(R.dimen.ivHomeHeadHeight);
		//如果是负数手动设为0，没有办法应对屏幕不足
		int headOffset = Math.max((int) (emptyWidth - headHeight / 2.0f), 0);
		//重新布局头像
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.viewPager);
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.viewPager);
		//不需要连margin一起算，因为margin已经为负数了就表示叠在一起，所以这里的margin是如上所写
		lp.leftMargin = margin / 2 + headOffset; 
		lp.topMargin = headOffset;
		avatarView.setLayoutParams(lp);
		
		//获取playOrPause的宽高
		float pauseWidth = getResources().getDimension(R.dimen.ivHomePauseOrStartHeight);
		//如果是负数手动设为0，没有办法应对屏幕不足
		int pauseOffset = Math.max((int) (emptyWidth - pauseWidth / 2.0f), 0);
		//重新布局pause
		lp = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewPager);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.viewPager);
		//不需要连margin一起算，因为margin已经为负数了就表示叠在一起，所以这里的margin是如上所写
		lp.rightMargin = margin / 2 + pauseOffset; 
		lp.bottomMargin = pauseOffset;
		playButton.setLayoutParams(lp);
		
        pagerAdapter = new ImagePagerAdapter(inflater, viewPager, 
        		imageList, new MidImageClickListener(this));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		loadHomeData();
	}
	
	
	public final void onEventImageChanged(PlayerState currentState) {
		// Only states whose getVideoUrl equals "HomeFrag" are handled; that is the name
		// getPageName returns and the key passed to the services. Each accepted state becomes a
		// ViewerHandler message.
		if ("HomeFrag".equals(currentState.getVideoUrl())) {
			handler.obtainMessage(msgImageChanged, 
					currentState.getCurrentPosition(), currentState.getDuration()).
			sendToTarget();
		}
	}

	@Override
	public final String getPageName() {
		return "HomeFrag";
	}
	
	public final void onEventSeekProgress(PlayerState currentState) {
		if ("HomeFrag".equals(currentState.getVideoUrl())) {
			handler.obtainMessage(msgSeekProgress, currentState.getDuration(), currentState.getDuration())
			.sendToTarget();
		}
	}
	
	/**
	 * 停止本页播放，若有音频在播放则停止本页的音频
	 */
	public final void handleMusicTakeover() {
		// Resets this page's controls first. Then, if isPlaying(null) reports playback, it stops
		// the player entry keyed "HomeFrag".
		stopPlayback();
		// 其他页面或者主页面播放过，先停止
		if (((MainAct)getActivity()).mediaPlayerSrv
				.isPlaying(null))
			((MainAct)getActivity()).mediaPlayerSrv
			.stopByUrl("HomeFrag");
	}
	
	public final void onEventPlayStart(PlayerState currentState) {
		if ("HomeFrag".equals(currentState.getVideoUrl())) {
			handler.obtainMessage(msgPlayStart, 
					currentState.getCurrentPosition(), currentState.getDuration()).
			sendToTarget();
		}
	}
	
	/**
	 * 进度改为0，动画停止，开关关闭
	 */
	public final void stopPlayback() {
		// While progress is 0 this does nothing. Repeated calls, or calls before any playback,
		// leave the views and the download queue untouched.
		if (progressBar.getProgress() != 0) {
			((MainAct)getActivity()).downloadSrv
			.removePending("HomeFrag", currentSongUrl);
			if (!waveHelper.getIsStop())
				waveHelper.waveStop();
			playButton.setImageResource(R.drawable.ic_play_white);
			currentTimeView.setText("00:00");
			durationView.setText("00:00");
			progressBar.setProgress(0);
		}
	}
	
	/**
	 * 播放结束
	 */
	public final void onEventPlayEnd(PlayerState currentState) {
		if ("HomeFrag".equals(currentState.getVideoUrl())) {
			handler.obtainMessage(msgPlayEnd, 0, 0).sendToTarget();
		}
	}

	/**
	 * Passes "0" for both list arguments every time; DataCallback handles the reply.
	 */
	public final void loadHomeData() {
		//加载数据
		((NoTitleFragAct)getActivity()).showLoading(false);
		((NoTitleFragAct)getActivity()).getServiceApi().discoverGetLists("0","0", 
				new DataCallback(this));
	}
	
	
	public final void onEventStop(PlayerState currentState) {
		if ("HomeFrag".equals(currentState.getVideoUrl())) {
			handler.obtainMessage(msgPlayStop, 0, 0).sendToTarget();
		}
	}
	
	public final void onEventPause(PlayerState currentState) {
		if ("HomeFrag".equals(currentState.getVideoUrl())) {
			handler.obtainMessage(msgPlayPause, 0, 0).sendToTarget();
		}
	}

	public final void onPlayerComplete() {
		// Unlike the onEvent methods, these two are not filtered by page name and carry only the
		// what code.
		handler.obtainMessage(msgPlayerComplete).sendToTarget();
	}

	public final void onPlayerPrepared() {
		handler.obtainMessage(msgPlayerPrepared).sendToTarget();
	}
	
		@Override
	public final void onClick(View v) {
		if (AppUtils.isClickAllowed())
			switch (v.getId()) {
			case R.id.ivStartOrPause:
				// Playback needs a voice or song URL on the current page. Without one, only the
				// data error toast appears.
				if (!TextUtils.isEmpty(imageList.get(viewPager.getCurrentItem()).getVoiceUrl())||
						!TextUtils.isEmpty(imageList.get(viewPager.getCurrentItem()).getSongUrl())) {
					// If this page is already playing, the tap just stops it and leaves the
					// switch. Otherwise handleMusicTakeover runs and playback starts here.
					if (((MainAct)getActivity())
							.mediaPlayerSrv.isPlaying(null)) {
						// 说明主页面或者其他页面正在播放歌曲
						if (((MainAct)getActivity())
								.mediaPlayerSrv.isPlaying("HomeFrag")) {
							// 当前页面正在播放，停止后不再继续
							handleMusicTakeover();
							break;
						}
						handleMusicTakeover();
					}
					//下面动画和按钮的变化都是播放时候要求
					waveHelper.waveStart();
					playButton.setImageResource(R.drawable.ic_pause_white);
					// The voice URL wins when present. For example, an empty voice URL with a set
					// song URL plays the song.
					currentSongUrl = TextUtils.isEmpty(imageList.get(viewPager.getCurrentItem()).getVoiceUrl()) ?
							imageList.get(viewPager.getCurrentItem()).getSongUrl() : imageList.get(viewPager.getCurrentItem()).getVoiceUrl();
					// There are three outcomes: a running download for the URL is cancelled, audio
					// playing on this page is paused, or the URL is downloaded and played.
					if (((MainAct)getActivity())
							.downloadSrv.isDownloading("HomeFrag", currentSongUrl)) {
						// downloading
						stopPlayback();
						((MainAct)getActivity())
						.downloadSrv.removePending("HomeFrag", currentSongUrl);
					} else if (((MainAct)getActivity())
							.mediaPlayerSrv.isPlaying("HomeFrag"))
						// isPlaying
						{
							stopPlayback();
							((MainAct)getActivity()).mediaPlayerSrv
							.pause();
						}
					else {
						// stopPlayback resets only when progress is nonzero. On a first start, the
						// wave and pause icon set above therefore stay while downloadAndPlay runs.
						stopPlayback();
						((MainAct)getActivity())
								.downloadAndPlay(
										currentSongUrl, "HomeFrag");
					}
				} else
					((NoTitleFragAct)getActivity()).showToast(getResources()
							.getString(R.string.dataError));
				break;
			case R.id.llTitleRight:
				((MainAct)getActivity()).stopBackgroundTasks();
				// The result comes back with request code 0, which handleActivityResult does not
				// act on.
				startActivityForResult(new Intent(getActivity(), ExchangeAct.class), 0);
				((NoTitleFragAct)getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
				break;
			default:
				break;
			}
	}
	
}
