/*
 * Shows one photo with its owner's details and an optional voice recording, and offers owner,
 * report, follow, exchange and delete actions through an action sheet. initContent reads the
 * photo, position and entry flag from the intent and binds the API service. initViews and
 * showPhotoInfo then fill the screen from imageData, and initActionItems builds the menu. The tag
 * string is the owner key for every call to DownSrv and MediaPlayerSrv. Tapping play downloads the
 * audio first, and request callbacks post their results back to refreshViews or the state methods.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.data.PlayerState;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.service.impl.DownSrv;
import com.brivofen.bz.loreley.service.impl.MediaPlayerReceiver;
import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;
import com.brivofen.bz.loreley.view.CircleImageView;
import com.brivofen.bz.loreley.view.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class ImgDetailAct extends NoTitleFragAct implements OnItemClickListener
{
	/**
	 * Key under which this screen registers downloads and playback. The isDownloading, isPlaying,
	 * removePending and updateProgress checks only match entries started with this same value.
	 */
	private final String tag = "ImgDetailAct";
	private final String flagKey = "flag";
	
	/**
	 * The inherited connection and handler are assigned here, so they exist before any lifecycle
	 * callback of the activity runs.
	 */
	public ImgDetailAct()
	{
		apiConnection = new ImgDetailServiceConnection(this);
		handler = new ImgDetailHandler(this);
	}
	
	@Override
	public final void initContent()
	{
		rootView = getLayoutInflater().inflate(R.layout.lay_act_img_detail, null);
		setContentView(rootView);
		
		// 显示TitleBar-Right
		if (getIntent().getBooleanExtra("showTitleRight", true))
		{
			// showTitleRight defaults to true. Only callers that pass false get a bar without the
			// more icon, and that icon is the only way to open the action sheet through
			// llTitleRight.
			setupTitleBar(R.id.titleView, true, 
					null,
					R.drawable.ic_back, 
					getResources().getString(R.string.TaPhoto),
					null,
					true,
					null,
					R.drawable.ic_more);
		}
		// 未显示TitleBar-Right
		else
		{
			setupTitleBar(R.id.titleView, true, 
					null,
					R.drawable.ic_back, 
					getResources().getString(R.string.TaPhoto),
					null,
					false,
					null,
					-1);
		}
		
		// flag selects the mode: 0 shows the exchange button and the image URL, 1 shows mark and
		// chat, and 2 is the viewer's own photo with the delete menu. Any other value leaves both
		// button rows as the layout defines them.
		imageData = getIntent().getParcelableExtra("photo");
		position = getIntent().getIntExtra("position", 0);
		flag = getIntent().getIntExtra("flag", 0);
		
		// Bound last, so imageData and flag are already set when code that runs after the
		// connection reads them.
		bindApiService();
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// REQUEST_PUBLISH returns either a local file path, which is handed on to PublishAct, or
		// the pid of a server photo, which replaces the current one through refreshPhoto. A non-OK
		// result does nothing.
		switch (requestCode)
		{
			case REQUEST_PUBLISH:
				if (resultCode == RESULT_OK)
				{
					String outFilePath = intent.getStringExtra("outFilePath");
					
					// 选择本地图片
					if (null != outFilePath)
					{
						Intent jumpToPublish = new Intent(ImgDetailAct.this, PublishAct.class);
						jumpToPublish.putExtra("outFilePath", outFilePath);
						startActivityForResult(jumpToPublish, REQUEST_PUBLISHED);
						finishWithAnimation(FadeDirection.FADE2LEFT, false);
					}
					else
					{
						String pidOfChangedPhoto = intent.getStringExtra("pid");  // pid of the photo to use
						refreshPhoto(pidOfChangedPhoto);
					}
				}
				break;
			case REQUEST_PUBLISHED:
				if (resultCode == RESULT_OK)
				{
					String pidOfChangedPhoto = intent.getStringExtra("pid");
					refreshPhoto(pidOfChangedPhoto);
				}
				break;
		}
	}
	
	@Override
	public final void onItemClick(View view, int position, int id)
	{
		// Hidden first, so every pick closes the sheet, including the last "quit" entry, which has
		// no case.
		hideActionSheet();
		// position is the index into actionItems as built by initActionItems. Index 0 is delete or
		// follow, and index 1 is delete recording or report, depending on flag.
		switch (position)
		{
			case 0:
				// flag=2 时删除照片
				if (flag == 2)
				{
					String pidOfDeletedPhoto = imageData.getPid();
					serviceApi.deletePhoto(pidOfDeletedPhoto, new ImgDetailDeleteCallback(ImgDetailAct.this));
				}
				// 否则收藏用户/取消收藏
				else
				{
					// Without a cached profile the follow state is unknown, so the profile is
					// fetched with doFollow set to true instead of toggling blindly.
					if (null == ownerInfo)
					{
						// 获取用户信息
						fetchUserInfo(true);
					}
					// 收藏/取消收藏
					else
					{
						toggleFollow();
					}
				}
				break;
			case 1:
				if (flag == 2)
				{
					// 删除录音
					if (!TextUtils.isEmpty(imageData.getAudioUrl()))
					{
						// Only offered when an audio URL exists. With no audio, index 1 is the
						// "quit" entry and nothing is sent.
						String pidDeleteRecord = imageData.getPid();
						showLoading(false);
						serviceApi.mutePhoto(pidDeleteRecord, new ImgDetailSaveCallback(ImgDetailAct.this));
					}
				}
				// 举报照片
				else
				{
					Intent jumpToReport = new Intent(ImgDetailAct.this, ReportAct.class);
					jumpToReport.putExtra("pid", imageData.getPid());
					startActivity(jumpToReport);
					finishWithAnimation(FadeDirection.FADE2LEFT, false);
				}
				break;
		}
	}

	public final void updateProgress(PlayerState playerState)
	{
		// Broadcasts reach every listener, so only states whose URL field equals this screen's tag
		// are shown.
		if (playerState.getVideoUrl().equals(tag))
		{
			// A duration of 0 means it is not known yet. The old max is kept, and the progress is
			// not moved either.
			if (0 != playerState.getDuration())
			{
				if (progressBar.getMax() != playerState.getDuration())
				{
					progressBar.setMax(playerState.getDuration());
				}
			}
			
			// Positions are milliseconds formatted as a date. UTC keeps the local offset from
			// shifting the minutes, so 75000 shows as 01:15. Hours are not shown, so 3700000 also
			// reads 01:40.
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			currentTimeText.setText(formatter.format(playerState.getCurrentPosition()));
			durationText.setText(formatter.format(playerState.getDuration()));

			if (0 != playerState.getDuration())
			{
				progressBar.setProgress(playerState.getCurrentPosition());
			}
		}
	}

	public final void ratePhoto(String markText)
	{
		// markText comes from the mark window opened by llMark.
		showLoading(false);
		serviceApi.rate(imageData.getPid(), markText, new ImgDetailRateCallback(ImgDetailAct.this));
	}
	
	@Override
	public final void onCleanup()
	{
		// Each service is released only if its connection completed. Playback is stopped and this
		// screen's pending download is dropped before unbinding.
		if (playerBound)
		{
			playerSrv.stopPlayback();
			unbindService(playerConnection);
			unregisterReceiver(playerReceiver);
		}
		if (downloadBound)
		{
			downSrv.removePending(tag, getFileUrl());
			unbindService(downConnection);
		}
	}

	@Override
	public final boolean handleBack()
	{
		playerSrv.stopPlayback();
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	@Override
	public void onClick(View v)
	{
		// Rapid repeated taps are ignored as a whole, so a double tap cannot start two downloads.
		if (AppUtils.isClickAllowed())
		{
			switch (v.getId())
			{
				case R.id.llTitleLeft:
					finishWithAnimation(FadeDirection.FADE2RIGHT, true);
					playerSrv.stopPlayback();
					break;
				case R.id.llTitleRight:
					// The sheet is rebuilt from the current arrays on each open, so follow-label
					// changes made by initActionItems show up.
					refreshActionSheet(actionItems, actionColors, actionTextColors, true, ImgDetailAct.this);
					refreshActionSheetAdapter();
					break;
				case R.id.ivStartOrPause:
					// Three states: a running download is cancelled, playing audio is stopped, and
					// otherwise the download starts with the play icon already shown.
					// ImgDetailDownloadListener takes over once the file arrives.
					if (downSrv.isDownloading(tag, getFileUrl()))
					{
						showPausedState();
						downSrv.removePending(tag, getFileUrl());
					}
					else
					{
						if (playerSrv.isPlaying(tag))
						{
							showPausedState();
							playerSrv.stopPlayback();
						}
						else
						{
							showPlayingState();
							String fileUrl = getFileUrl();
							downSrv.startDownload(fileUrl, tag, new ImgDetailDownloadListener(this));
						}
					}
					break;
				case R.id.llExchange:
					// The picker can return a local file or a server photo. Both come back through
					// REQUEST_PUBLISH in handleActivityResult.
					Intent intent = new Intent(this, LocalImageDirSelectAct.class);
					intent.putExtra("isPublish", true);
					intent.putExtra("showTitleRight", true);
					intent.putExtra("showServerPhotos", true);
					intent.putExtra("ischange", true);
					startActivityForResult(intent, REQUEST_PUBLISH);
					finishWithAnimation(FadeDirection.FADE2LEFT, false);
					    
					break;
				case R.id.llMark:
					showMarkWindow(getResources().getString(R.string.mark), new ImgDetailMarkListener(this));
					break;
				case R.id.llChatPrivately:
					// Opens the chat with the photo's owner.
					Intent chatIntent = new Intent(ImgDetailAct.this, ChatMsgListAct.class);
					chatIntent.putExtra("toUid", imageData.getUid());
					startActivity(chatIntent);
					finishWithAnimation(FadeDirection.FADE2LEFT, false);
					break;
				default:
					break;
			}
		}
	}
	
	// 成员变量
	ImageView 		photoView;
	/**
	 * Profile of the photo owner, read from the local database or fetched. Null means the follow
	 * state is unknown, and toggleFollow must not run.
	 */
	OtherUserInfo 	ownerInfo;
	ImageData 		imageData;
	int 			position;
	String 			pid;
	/**
	 * Request codes for the picker and the publish screen.
	 */
	private final int REQUEST_PUBLISH 	= 100;
	private final int REQUEST_PUBLISHED = 102;
	
	// 对方信息相关层面控件
	TextView 		nickNameText;
	TextView 		dateText;
	ImageView 		sexIcon;
	CircleImageView avatarView;
	TextView 		contentText;
	private LinearLayout 	bottomViews;
	LinearLayout 	contentTagsLayout;
	FlowLayout 	tagsFlow;
	LinearLayout 	markAndChatLayout;
	private LinearLayout 	markLayout;
	private LinearLayout 	chatLayout;
	
	// 照片/语音相关层面控件
	LinearLayout 	exchangeLayout;
	ImageView 		playButton;
	RelativeLayout 	progressLayout;
	TextView 		currentTimeText;
	TextView 		durationText;
	ProgressBar 	progressBar;
	
	// 操作菜单
	private String[] actionItems;
	/**
	 * Parallel to actionItems and always the same length. actionColors holds color resource ids,
	 * while actionTextColors holds colors already resolved through getResources.
	 */
	private int[] 	actionColors;
	private int[] 	actionTextColors;
	
	// 页面入口标记
	int 	flag;

	/** [网络下载信息] */
	DownSrv downSrv;
	/**
	 * Set by the connection callbacks. onCleanup unbinds only when true, because unbinding a
	 * service that never bound throws.
	 */
	boolean downloadBound 	= false;
	ServiceConnection downConnection = new ImgDetailDownServiceConnection(this);
	
	/** [播放器信息] */
	MediaPlayerSrv playerSrv;
	boolean playerBound = false;
	ServiceConnection playerConnection = new ImgDetailPlayerServiceConnection(this);

	DisplayImageOptions displayOptions;
	/** Local file of the downloaded audio, set before message 801. */
	String localPath;
	/** Loading indicator of the photo, hidden once a replaced photo is shown (message 102). */
	View loadingView;
	
	/**
	 * Shows the photo and owner info and rebuilds the action menu. Request callbacks call this
	 * from their worker thread, so the work is posted to the UI thread.
	 */
	public final void refreshViews()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// showPhotoInfo appends the tag chips, so earlier ones go first.
				tagsFlow.removeAllViews();
				showPhotoInfo(ImgDetailAct.this);
				initActionItems();
			}
		});
	}
	
	/** Empties the progress row when playback starts or a download failed (then shows paused). */
	public final void resetDownloadBar()
	{
		// playerSrv is null until the player service connects. The paused look is applied unless
		// this screen's audio is actually playing.
		progressBar.setProgress(0);
		currentTimeText.setText("");
		durationText.setText("");
		if (playerSrv == null || !playerSrv.isPlaying(tag))
		{
			showPausedState();
		}
	}
	
	/** Clears the download percentages before the player fills the row with times. */
	public final void hideDownloadBar()
	{
		progressBar.setProgress(0);
		currentTimeText.setText("");
		durationText.setText("");
	}
	
	public final void initViews()
	{
		// Shared by the photo loads in showPhotoInfo. Both a failed load and an empty URL show the
		// failed-download image.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.ic_image_deafult)
		.showImageOnFail(R.drawable.ic_download_failed)
		.showImageForEmptyUri(R.drawable.ic_download_failed)
		.build();
		
		photoView = (ImageView)findViewById(R.id.ivPhoto);
		playButton = (ImageView)findViewById(R.id.ivStartOrPause);
		
		contentTagsLayout = (LinearLayout)findViewById(R.id.llContentTags);
		progressLayout = (RelativeLayout)findViewById(R.id.relaProgress);
		currentTimeText = (TextView)findViewById(R.id.tvCurrentTime);
		durationText = (TextView)findViewById(R.id.tvDurationTime);
		progressBar = (ProgressBar)findViewById(R.id.pbProgress);
		loadingView = findViewById(R.id.pbLoading);
		bottomViews = (LinearLayout)findViewById(R.id.llBottomViews);
		
		contentText = (TextView)findViewById(R.id.tvContent);
		tagsFlow = (FlowLayout)findViewById(R.id.hsvTags);
		markAndChatLayout = (LinearLayout)findViewById(R.id.llMarkAndChat);
		markLayout = (LinearLayout)findViewById(R.id.llMark);
		chatLayout = (LinearLayout)findViewById(R.id.llChatPrivately);
		exchangeLayout = (LinearLayout)findViewById(R.id.llExchange);
		
		nickNameText = (TextView)findViewById(R.id.tvNickName);
		dateText = (TextView)findViewById(R.id.tvDate);
		sexIcon = (ImageView)findViewById(R.id.ivSex);
		avatarView = (CircleImageView)findViewById(R.id.ivAvantar);
		
		// The title-bar views are wired by setupTitleBar. Only the body buttons are registered
		// here.
		playButton.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		markLayout.setOnClickListener(this);
		exchangeLayout.setOnClickListener(this);

		// In flag 2 the owner is the viewer, so no profile is needed.
		if (flag != 2)
		{
			// 从本地数据库读取用户信息
			ownerInfo = ImDbHelper.getInstance(this.getApplicationContext()).findActiveOtherUser(imageData.getUid());
			if (null == ownerInfo)
			{
				// The menu is not built on this path. initActionItems runs later, once something
				// calls refreshViews or initActionItems again.
				fetchUserInfo(false);
			}
			else
			{
				initActionItems();
			}
		}
		else
		{
			initActionItems();
		}
	}
	
	public final void initActionItems()
	{
		if (flag == 2)
		{
			// First build for the owner's own photo: two entries without audio, or three with a
			// delete-recording entry when audio exists.
			if (null == actionItems)
			{
				if (TextUtils.isEmpty(imageData.getAudioUrl()))
				{
					actionColors = new int[] { R.color.cdddddd, R.color.c9bccdc };
					actionTextColors = new int[actionColors.length];
					actionTextColors[0] = getResources().getColor(R.color.c908d9b);
					actionTextColors[1] = getResources().getColor(R.color.c908d9b);

					actionItems = new String[actionColors.length];
					actionItems[0] = getResources().getString(R.string.deletePhoto);
					actionItems[1] = getResources().getString(R.string.quit);
				}
				else
				{
					actionColors = new int[] { R.color.cdddddd, R.color.cdddddd, R.color.c9bccdc };
					actionTextColors = new int[actionColors.length];
					actionTextColors[0] = getResources().getColor(R.color.c908d9b);
					actionTextColors[1] = getResources().getColor(R.color.c908d9b);
					actionTextColors[2] = getResources().getColor(R.color.c908d9b);

					actionItems = new String[actionColors.length];
					actionItems[0] = getResources().getString(R.string.deletePhoto);
					actionItems[1] = getResources().getString(R.string.deleteRecord);
					actionItems[2] = getResources().getString(R.string.quit);
				}
			}
			else
			{
				// On rebuilds the menu only shrinks to two entries once the audio URL is empty,
				// for example after the recording was muted. Otherwise the three-entry menu stays.
				if (TextUtils.isEmpty(imageData.getAudioUrl()))
				{
					actionColors = new int[] { R.color.cdddddd, R.color.c9bccdc };
					actionTextColors = new int[actionColors.length];
					actionTextColors[0] = getResources().getColor(R.color.c908d9b);
					actionTextColors[1] = getResources().getColor(R.color.c908d9b);

					actionItems = new String[actionColors.length];
					actionItems[0] = getResources().getString(R.string.deletePhoto);
					actionItems[1] = getResources().getString(R.string.quit);
				}
			}
		}
		else if (null != actionItems)
		{
			// After the first build, only the label of entry 0 changes. It reads unfollow when
			// getIsFollowed is 1, and follow otherwise or when the profile is missing.
			if (null != ownerInfo)
			{
				if (ownerInfo.getIsFollowed() == 1)
				{
					actionItems[0] = getResources().getString(R.string.uncollectHim);
				}
				else
				{
					actionItems[0] = getResources().getString(R.string.collectHim);
				}
			}
			else
			{
				actionItems[0] = getResources().getString(R.string.collectHim);
			}
		}
		else
		{
			// First build for someone else's photo: follow, report, quit.
			actionColors = new int[] { R.color.cdddddd, R.color.cdddddd, R.color.c9bccdc };
			actionTextColors = new int[3];
			actionTextColors[0] = getResources().getColor(R.color.c908d9b);
			actionTextColors[1] = getResources().getColor(R.color.c908d9b);
			actionTextColors[2] = getResources().getColor(R.color.c908d9b);
			actionItems = new String[3];
			actionItems[0] = getResources().getString(R.string.collectHim);
			actionItems[1] = getResources().getString(R.string.report);
			actionItems[2] = getResources().getString(R.string.quit);
		}	
	}
	
	public final void showPlayingState()
	{
		// The slide-in runs only when the row was hidden, so repeated calls while playing do not
		// restart the animation.
		if (View.VISIBLE != progressLayout.getVisibility())
		{
			progressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_b20));
			progressLayout.setVisibility(View.VISIBLE);
		}
		playButton.setImageResource(R.drawable.ic_pause_white);
		playButton.setBackgroundResource(R.drawable.shape_circle_c_c73c9bccdc_solid);
	}
	
	public final void showPausedState()
	{
		playButton.setImageResource(R.drawable.ic_play_white);
		playButton.setBackgroundResource(R.drawable.shape_circle_c_cbfc9bccdc_solid);
		
		// Visibility is not changed here. The fade-out carries ImgDetailAnimListener, and nothing
		// animates when the row is already hidden.
		if (View.VISIBLE == progressLayout.getVisibility())
		{
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_02b);
			anim.setAnimationListener(new ImgDetailAnimListener(this));
			progressLayout.startAnimation(anim);
		}
	}
	
	// 注册播放器广播
	public final void registerPlayerReceiver()
	{
		// onCleanup unregisters this receiver only when playerBound is true.
		IntentFilter playerFilter = new IntentFilter("com.brivofen.bz.loreley.isrv.iml.MediaPlayerReceiver.ACTION");
		this.registerReceiver(playerReceiver, playerFilter);
	}
	
	/**
	 * 收藏用户/取消收藏
	 */
	public final void toggleFollow()
	{
		showLoading(false);
		// The purpose sent is the opposite of the current state: getIsFollowed 1 sends "unfollow",
		// and anything else sends "follow".
		String followPurpose = ownerInfo.getIsFollowed()==1?"unfollow":"follow";
		serviceApi.follow(imageData.getUid(), followPurpose, new ImgDetailInsertCallback(this));
	}
	
	private void fetchUserInfo(final boolean doFollow)
	{
		showLoading(false);
		// doFollow goes to the callback. The menu path passes true, and initViews passes false.
		serviceApi.otherProfile(imageData.getUid(), new ImgDetailUserCallback(this, doFollow));
	}
	
	// 显示照片及发布者信息
	static void showPhotoInfo(ImgDetailAct act)
	{
		// getFileUrl is empty only when both the main and the fallback audio URL are empty. The
		// button is never shown again here once hidden.
		if (TextUtils.isEmpty(act.getFileUrl()))
		{
			act.playButton.setVisibility(View.GONE);
		}
		// flag 0 loads getImageUrl. Every other flag loads getPhotoUrl.
		if (act.flag == 0)
		{
			ImageLoader.getInstance().displayImage(act.imageData.getImageUrl(), act.photoView, act.displayOptions);
		}
		else
		{
			ImageLoader.getInstance().displayImage(act.imageData.getPhotoUrl(), act.photoView, act.displayOptions);
		}
		
		// "N/A" and "" both count as no avatar. A default then follows from sex: "0" gets female,
		// and any other value gets male.
		if (!act.imageData.getAvatarUrl().equals("N/A") && !act.imageData.getAvatarUrl().equals(""))
		{
			ImageLoader.getInstance().displayImage(act.imageData.getAvatarUrl(), act.avatarView);
		}
		else if (act.imageData.getSex().equals("0"))
		{
			act.avatarView.setImageResource(R.drawable.ic_female_default);
		}
		else
		{
			act.avatarView.setImageResource(R.drawable.ic_male_default);
		}
		
		act.nickNameText.setText(act.imageData.getNickName());
		act.dateText.setText(AppUtils.formatDate(act.imageData.getCreateTime(), '/') + "\u00b7"
				+ act.imageData.getLocation());
		
		// Unlike the avatar, the small icon is set only for "0" or "1". Other values keep whatever
		// image the view already has.
		if ("0".equals(act.imageData.getSex()))
		{
			act.sexIcon.setImageResource(R.drawable.ic_female_small);
		}
		else if ("1".equals(act.imageData.getSex()))
		{
			act.sexIcon.setImageResource(R.drawable.ic_male_small);
		}
		
		// This step also swaps the title to the own-photo text for flag 2, overriding the title
		// set in initContent.
		if (act.flag == 0)
		{
			act.exchangeLayout.setVisibility(View.VISIBLE);
			act.markAndChatLayout.setVisibility(View.GONE);
		}
		else if (act.flag == 1)
		{
			act.exchangeLayout.setVisibility(View.GONE);
			act.markAndChatLayout.setVisibility(View.VISIBLE);
		}
		else if (act.flag == 2)
		{
			act.titleCenterText.setText(act.getResources().getString(R.string.myPhoto));
			act.exchangeLayout.setVisibility(View.GONE);
			act.markAndChatLayout.setVisibility(View.GONE);
		}
		
		if (act.imageData.getContent().equals(""))
		{
			act.contentText.setVisibility(View.GONE);
		}
		else
		{
			act.contentText.setVisibility(View.VISIBLE);
			act.contentText.setText(act.imageData.getContent());
		}
		
		// A null list hides the flow, but an empty non-null list leaves it visible with no chips.
		if (act.imageData.getTags() == null)
		{
			act.tagsFlow.setVisibility(View.GONE);
		}
		else
		{
			act.tagsFlow.setVisibility(View.VISIBLE);
			act.addTagViews(act.imageData.getTags(), act.tagsFlow);
		}
		
		// The whole block is hidden only when both the tags and the content are missing. Either
		// one alone keeps it visible.
		if (act.imageData.getTags() == null && act.imageData.getContent().equals(""))
		{
			act.contentTagsLayout.setVisibility(View.GONE);
		}
		else
		{
			act.contentTagsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshPhoto(String pidOfNewPhoto)
	{
		showLoading(false);
		// Sends the current pid and the chosen pid to the server. ImgDetailRefreshCallback handles
		// the answer.
		serviceApi.exchange(imageData.getPid(), pidOfNewPhoto, new ImgDetailRefreshCallback(this));
	}

	// 获取实际播放的音频URL(优先播放第一个音频)
	private String getFileUrl()
	{
		// The main audio URL wins whenever it is non-empty. An empty main URL falls back, for
		// example after the recording was muted.
		return TextUtils.isEmpty(imageData.getAudioUrl()) ? imageData.getFallbackAudioUrl() : imageData.getAudioUrl();
	}
	
	// 将字符串列表转化为视图列表 即tags
	private void addTagViews(List<String> tagList, FlowLayout root)
	{
		// Chips are appended to root. Callers must clear it first, or the tags appear twice.
		if (null != tagList)
		{
			for (int i = 0; i < tagList.size(); i++)
			{
				TextView tagText = new TextView(this);
				tagText.setId(i);
				tagText.setText(tagList.get(i));
				tagText.setPadding(10, 5, 10, 5);
				root.addView(tagText);
				
				// Layout params exist only after addView, when the parent assigns them. The cast
				// needs the params FlowLayout generates to be margin params.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tagText.getLayoutParams();
				lp.setMargins(15,15,15,0);
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				tagText.setLayoutParams(lp);
				
				// A tag equal to the voice string gets the highlighted colors. Every other tag
				// gets the grey style.
				if (tagList.get(i).equals(getResources().getString(R.string.voice)))
				{
					tagText.setBackgroundResource(R.drawable.shape_arc5_c_eebd44_stoken_c_w_solid);
					tagText.setTextColor(getResources().getColor(R.color.ceebd44));
				}
				else
				{
					tagText.setBackgroundResource(R.drawable.shape_arc5_c_908d9b);
					tagText.setTextColor(getResources().getColor(R.color.c908d9b));
				}
			}
		}
	}
	
	/**
	 * Created with the activity and registered by registerPlayerReceiver.
	 */
	private MediaPlayerReceiver playerReceiver = new ImgDetailPlayerReceiver(this);
	private final int CODE_A1 = 100;
	private final int CODE_A2 = 101;
	private final int CODE_A3 = 102;
	private final int CODE_A4 = 103;
	private final int CODE_B1 = 200;
	private final int CODE_B2 = 201;
	private final int CODE_B3 = 202;
	private final int CODE_B4 = 203;
	private final int CODE_C1 = 300;
	private final int CODE_C2 = 301;
	private final int CODE_C3 = 302;
	private final int CODE_C4 = 303;
	private final int CODE_D1 = 500;
	private final int CODE_D2 = 501;
	private final int CODE_D3 = 502;
	private final int CODE_D4 = 503;
	private final int CODE_E1 = 600;
	private final int CODE_E2 = 601;
	private final int CODE_E3 = 602;
	private final int CODE_E4 = 603;
	private final int CODE_F1 = 700;
	private final int CODE_F2 = 701;
	private final int CODE_F3 = 702;
	private final int CODE_F4 = 703;
	private final int CODE_G1 = 800;
	private final int CODE_G2 = 801;
	private final int CODE_G3 = 802;
}
