/*
 * Shows a profile header above a RecyclerView of the user's photos, each with a voice clip that
 * can be played inline. initView builds the views and starts the first load. loadPhotos calls the
 * service API, ProfileLoadCallback fills imageList, and MineHandler turns its messages into header
 * and list updates. Playback runs through the activity's download and media player services under
 * the tag MineFrag. Their events write into mineState and post message 1000 so the open row's
 * progress is redrawn. In mineState, selectedIndex is the open row (set to -2 when none is open),
 * pageIndex and totalCount hold the play position and duration, and hasMore is true while a row's
 * progress area is open.
 */
package com.brivofen.bz.loreley.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayout;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayoutDirection;
import com.brivofen.bz.loreley.adapter.VoiceListAdapter;
import com.brivofen.bz.loreley.adapter.VoiceListAdapter.VoiceViewHolder;
import com.brivofen.bz.loreley.base.BaseFragment;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.view.CircleImageView;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.loreley.act.SettingAct;
import com.brivofen.loreley.act.SignAct;
import com.brivofen.loreley.act.ToRecordAct;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.data.ListState;
import com.brivofen.loreley.data.MyMusicData;
import com.brivofen.loreley.data.PlayerState;
import com.brivofen.loreley.data.UserInfo;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class MineFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{
	private RecyclerView recyclerView;
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the fragment; the load callback and the player events hand view updates to it
	 * as messages.
	 */
	public Handler handler = new MineHandler(this);
	private final String  flagKey     = "flag";       // intent extra key
	private final int REQUEST_SETTING = 100;
	/**
	 * ItemClickListener starts the detail screen with the literal 101, which must stay equal to
	 * this value.
	 */
	private final int REQUEST_DETAIL  = 101;
	private final int REQUEST_SIGN    = 102;
	/**
	 * MineHandler switches on the literal numbers 800 and 802, so a change here has to be matched
	 * there.
	 */
	private final int MSG_PROGRESS_LOADED = 800;
	private final int MSG_UPDATE_PLAYING  = 801;
	private final int MSG_REFRESH_MINE    = 802;
	private View      headView;
	ImageView         headerBgView;
	private ImageView sexView;
	private TextView  signView;
	private CircleImageView  avatarView;
	private TextView nickNameView;
	private TextView cityView;
	private TextView regionView;
	private TextView photoView;
	private TextView integralView;
	private TextView collectionView;
	/**
	 * Blurred copy of the avatar shown behind the header; ImageLoadListener recycles it before
	 * replacing it, and releaseResources recycles it at the end.
	 */
	Bitmap            headBitmap;
	private DisplayImageOptions imageOptions;
	/**
	 * Paging cursor: "0" makes the next reply count as a first page with the profile; after each
	 * successful load MineHandler sets it to the last photo's page token, so a bottom refresh
	 * appends the next page.
	 */
	String            pageToken;
	SwipyRefreshLayout swipeLayout;
	View               emptyView;
	VoiceListAdapter  adapter;
	List<ImageData>   imageList;
	/**
	 * Passed to the adapter in initView, so the adapter sees the same play state the fragment
	 * changes.
	 */
	ListState mineState;

	public static void onDownloadStart() {}

	public static void onDownloadFinish() {}

	public static void onDownloadFail() {}

	public static void onPlayStop() {}

	public static void onPlayError() {}

	/*refresh*/
	@Override
	public final void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A top pull reloads from the first page and replaces the list; a bottom pull keeps
		// pageToken and the list, so the next page is appended. Neither shows the loading dialog.
		switch (direction) {
			case TOP:
				loadPhotos("0", true, false);
				break;
			case BOTTOM:
				loadPhotos("0", false, false);
				break;
			default :
				break;
		}
	}
	/*initialize component views*/
	@Override
	public final void initView(LayoutInflater layoutInflater) {
		rootView = layoutInflater.inflate(R.layout.lay_frag_mine, null);
		setupTitleBar(getResources().getString(R.string.tabMine), true, R.drawable.ic_setting);
		pageToken = "0";
		// Cached in memory and on disk; an empty avatar URL and a failed load both show the
		// failed-download drawable.
		imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
			.showImageOnLoading(R.drawable.ic_image_deafult)
			.showImageOnFail(R.drawable.ic_download_failed)
			.showImageForEmptyUri(R.drawable.ic_download_failed)
			.build();
		headView = rootView.findViewById(R.id.vMineHeadView);
		headerBgView = (ImageView)headView.findViewById(R.id.ivHeaderViewBg);
		sexView = (ImageView)headView.findViewById(R.id.ivSex);
		signView = (TextView)headView.findViewById(R.id.tvSign);
		avatarView = (CircleImageView)headView.findViewById(R.id.ivHead);
		nickNameView = (TextView)headView.findViewById(R.id.tvNickName);
		cityView = (TextView)headView.findViewById(R.id.tvCity);
		regionView = (TextView)headView.findViewById(R.id.tvRegio);
		photoView = (TextView)headView.findViewById(R.id.tvPhoto);
		integralView = (TextView)headView.findViewById(R.id.tvIntegral);
		collectionView = (TextView)headView.findViewById(R.id.tvCollection);
		signView.setOnClickListener(this);
		swipeLayout = (SwipyRefreshLayout)rootView.findViewById(R.id.swipe_layout);
		swipeLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		swipeLayout.setOnRefreshListener(this);
		emptyView = rootView.findViewById(R.id.ivEmpty);
		imageList = new ArrayList();
		recyclerView = (RecyclerView)rootView.findViewById(R.id.listview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		mineState = new ListState();
		adapter = new VoiceListAdapter(getActivity().getLayoutInflater(), imageList, mineState, getActivity(), new ItemClickListener(this));
		recyclerView.setAdapter(adapter);
		// Shows the saved profile at once, before the network reply arrives; with nothing saved
		// the header stays as inflated.
		bindProfile(null);
		loadPhotos("0", true, true);
	}

	/*play control*/
	public final void togglePlay(int position) {
		// play or pause
		if ((position >= 0)  && (((MainAct)getActivity()).downloadSrv.isDownloading("MineFrag", imageList.get(position).getComposedVoiceUrl().equals("") ? imageList.get(position).getVoiceUrl(): imageList.get(position).getComposedVoiceUrl()))) {
			// The row's clip is still downloading, so the pending download is dropped and the row
			// is closed instead of played. The URL is the composed one when it is non-empty, else
			// the plain voice URL, the same choice used when playback starts.
			stopPlayAnimation(position);
			((MainAct)getActivity()).downloadSrv.removePending("MineFrag", imageList.get(position).getComposedVoiceUrl().equals("") ? imageList.get(position).getVoiceUrl() : imageList.get(position).getComposedVoiceUrl());
			mineState.selectedIndex = -2;
			mineState.pageIndex = 0;
			mineState.totalCount = 0;
			mineState.hasMore = false;
			return;
		}
		else if (mineState.selectedIndex == position) {
			// Tapping the open row again deselects it and stops the player. A call with -2 while
			// nothing is open also lands here because -2 equals -2, and the view update below is
			// then skipped since the position is negative.
			mineState.selectedIndex = -2;
			mineState.pageIndex = 0;
			mineState.totalCount = 0;
			mineState.hasMore = false;
			((MainAct)getActivity()).mediaPlayerSrv.stop();
		}
		else {
			// Must run before selectedIndex is reassigned: stopPlayAnimation only collapses the
			// row that is still selected.
			if (mineState.hasMore) {    stopPlayAnimation(mineState.selectedIndex); }
			mineState.selectedIndex = position;
			mineState.pageIndex = 0;
			mineState.totalCount = 0;
			// The tag MineFrag passed to downloadAndPlay is what routes the player events back to
			// this page.
			if (imageList.get(position).getComposedVoiceUrl().equals("")) {
				((MainAct)getActivity()).downloadAndPlay(imageList.get(position).getVoiceUrl(), "MineFrag");
				mineState.hasMore = true;
			}
			else {
				((MainAct)getActivity()).downloadAndPlay(imageList.get(position).getComposedVoiceUrl(), "MineFrag");
				mineState.hasMore = true;
			}
		}
		// Only rows on screen have child views: with the first visible row at 3, position 5 maps
		// to child 2, and a row scrolled off gives null and is skipped.
		int visiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		if ((position - visiblePosition) >= 0) {
			View view = recyclerView.getChildAt(position - visiblePosition);
			if (view != null) {
				VoiceViewHolder holder = new VoiceListAdapter.VoiceViewHolder(view);
				if (mineState.selectedIndex == position) {
					holder.progressParent.setVisibility(View.VISIBLE);
					holder.progressLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_t20));
					// The paired insert and remove notices at the same position leave the item
					// count as it was while making the list lay that row out again with its
					// progress area shown.
					adapter.notifyItemInserted(position);
					adapter.notifyItemRemoved(position);
					holder.playButton.setImageResource(R.drawable.ic_my_pause);
					holder.startOrPauseText.setText(getActivity().getResources().getString(R.string.pause));
					holder.currentTime.setText("0");
					holder.durationTime.setText("0");
					holder.progressBar.setProgress(0);
					// The formatter reads the number as milliseconds since the epoch; UTC keeps
					// the local offset out of the minutes, so 65000 prints as 01:05.
					SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
					timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					// pageIndex and totalCount were just zeroed, so a newly opened row shows 00:00
					// of 00:00 until player events arrive.
					holder.currentTime.setText(timeFormat.format(mineState.pageIndex));
					holder.durationTime.setText(timeFormat.format(mineState.totalCount));
					if (mineState.totalCount != 0) { holder.progressBar.setProgress(mineState.pageIndex); }
				}
				else {
					Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_02t);
					// When the fade-out ends, PlayAnimationListener hides the progress area and
					// clears hasMore.
					animation.setAnimationListener(new PlayAnimationListener(this, holder, position));
					holder.progressLayout.startAnimation(animation);
					holder.playButton.setImageResource(R.drawable.ic_my_play);
					holder.startOrPauseText.setText(getActivity().getResources().getString(R.string.play));
				}
			}
		}
	}
	/*change play ui*/
	public final void refreshProgressView(int selectedIndex) {
		// Redraws the open row from mineState; MineHandler calls it on message 1000 while hasMore
		// is true.
		int visiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		if ((selectedIndex - visiblePosition) >= 0) {
			View view = recyclerView.getChildAt(selectedIndex - visiblePosition);
			if ((view != null) && (mineState.totalCount != 0)) {
				VoiceViewHolder holder = new VoiceListAdapter.VoiceViewHolder(view);
				SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
				timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				holder.currentTime.setText(timeFormat.format(mineState.pageIndex));
				holder.durationTime.setText(timeFormat.format(mineState.totalCount));
				// The bar's maximum follows the duration, so the raw position can be used as
				// progress; setMax is skipped when the value is unchanged.
				if (holder.progressBar.getMax() != mineState.totalCount) { holder.progressBar.setMax(mineState.totalCount); }
				holder.progressBar.setProgress(mineState.pageIndex);
			}
			else if ((view != null) && (mineState.totalCount == 0)) {
				// With no duration known yet the times are still printed, but the bar is held at
				// zero.
				VoiceViewHolder holder = new VoiceListAdapter.VoiceViewHolder(view);
				SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
				timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				holder.currentTime.setText(timeFormat.format(mineState.pageIndex));
				holder.durationTime.setText(timeFormat.format(mineState.totalCount));
				holder.progressBar.setProgress(0);
			}
		}
	}

	/*send message to Handler*/
	public final void sendRecordUpdate() {  handler.obtainMessage(MSG_UPDATE_PLAYING).sendToTarget(); }

	/**
	 * MineHandler handles 802 by calling togglePlay on the selected row.
	 */
	public final void sendRefreshMessage() {   handler.obtainMessage(MSG_REFRESH_MINE).sendToTarget();  }

	/**
	 * progress and duration travel as arg1 and arg2; MineHandler applies them to the selected row,
	 * and url is not used to find the row.
	 */
	public final void postProgress(int progress, int duration, String url) {
		handler.obtainMessage(MSG_PROGRESS_LOADED, progress, duration, url).sendToTarget();
	}
	/*bind onClick event*/
	@Override
	public final void onClick(View view) {
		if  (AppUtils.isClickAllowed()) {
			switch (view.getId()) {
			case R.id.tvSign:
				((MainAct)getActivity()).stopBackgroundTasks();
				// Both screens return through handleActivityResult under their request codes; each
				// start is followed by a finishWithAnimation call on the host activity.
				startActivityForResult(new Intent(getActivity(), SignAct.class), REQUEST_SIGN);
				((NoTitleFragAct)getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
				break;
			case R.id.llTitleRight:
				((MainAct)getActivity()).stopBackgroundTasks();
				startActivityForResult(new Intent(getActivity(), SettingAct.class), REQUEST_SETTING);
				((NoTitleFragAct)getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
				break;
			}
		}
	}

	/**
	 * The player is released for this page first, then togglePlay runs on the selected row. With
	 * row 4 selected and no pending download, this takes the deselect branch: selectedIndex
	 * becomes -2, the player is stopped and row 4 collapses if it is on screen.
	 */
	public final void resumePlayback() {
		((MainAct)getActivity()).mediaPlayerSrv.release("MineFrag");
		togglePlay(mineState.selectedIndex);
	}
	/*media player service event*/
	public final void onPlayStart(PlayerState playerState) {
		// Events for other pages carry another tag and are ignored. Position and duration are
		// stored, and message 1000 leaves the redraw to MineHandler on its looper.
		if (playerState.getVideoUrl().equals("MineFrag")) {
			mineState.hasMore = true;
			mineState.pageIndex = playerState.getCurrentPosition();
			mineState.totalCount = playerState.getDuration();
			handler.obtainMessage(1000).sendToTarget();
		}
	}
	/*media player service event module*/
	public final void onPlayUpdate(PlayerState playerState) {
		if (playerState.getVideoUrl().equals("MineFrag")) {
			mineState.hasMore = true;
			mineState.pageIndex = playerState.getCurrentPosition();
			mineState.totalCount = playerState.getDuration();
			handler.obtainMessage(1000).sendToTarget();
		}
	}
	/*media player service event*/
	public final void onPlayPaused(PlayerState playerState) {
		if (playerState.getVideoUrl().equals("MineFrag")) {
			// A pause collapses the open row through togglePlay, which for a selected row with no
			// pending download also stops the player.
			togglePlay(mineState.selectedIndex);
		}
	}
	/*media player service event*/
	public final void onPlayProgress(PlayerState playerState) {
		if (playerState.getVideoUrl().equals("MineFrag")) {
			mineState.hasMore = true;
			mineState.pageIndex = playerState.getCurrentPosition();
			mineState.totalCount = playerState.getDuration();
			handler.obtainMessage(1000).sendToTarget();
		}
	}
	/*update composed record*/
	public final void updateItem(ImageData imageData) {
		// Rows are matched by photo id and only the first match is replaced; an item with no match
		// leaves the list unchanged.
		for (int index = 0; index < imageList.size(); index++) {
			if (imageList.get(index).getPhotoId().equals(imageData.getPhotoId())) {
				imageList.set(index, imageData);
				adapter.notifyItemChanged(index);
				break;
			}
		}
	}
	/*update music download progress*/
	public final void updateProgress(int progress, int duration, int position) {
		// Shows download progress as a percentage. For example, 30 of 120 gives "25%"; a zero
		// duration gives "0%". The product is taken in long, so files past 21 MB don't overflow.
		int visiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		if ((position - visiblePosition) >= 0) {
			View view = recyclerView.getChildAt(position - visiblePosition);
			if (view != null) {
				VoiceViewHolder holder = new VoiceListAdapter.VoiceViewHolder(view);
				if (duration != 0) {
					if (holder.progressBar.getMax() != duration) {
						holder.progressBar.setMax(duration);
						// The 100% label is written only when the maximum changes, which is the
						// first update with a new non-zero duration.
						holder.durationTime.setText("100%");
					}
				}
				holder.currentTime.setText(String.valueOf(duration != 0 ? (progress * 100L) / duration : 0) + "%");
				holder.progressBar.setProgress(progress);
			}
		}
	}
	/*activity on result ui event module*/
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		int position;
		ImageData imageData;
		switch (requestCode) {
			case REQUEST_SETTING: 
				// Result 528003 rebinds the header from the saved profile; 528002 resets the tab
				// texts and the tabs; any other result does nothing.
				if (resultCode == 528003) {
					bindProfile(null);
				}
				else {
					if (resultCode == 528002) {
						((MainAct)getActivity()).setTabTexts();
						((MainAct)getActivity()).resetTabs();
					}
				}
				break;
			case REQUEST_DETAIL:
				// A null imageData means the photo no longer exists, so its row is removed. A missing
				// position extra falls back to row 0.
				if (resultCode == Activity.RESULT_OK) {
					position = data.getIntExtra("position", 0);
					imageData = data.getParcelableExtra("imageData");
					if (imageData == null) {
						adapter.removeItem(position);
					}
					else {
						imageList.set(position, imageData);
						adapter.notifyItemChanged(position);
					}
				}
				break;
			case REQUEST_SIGN:
				// A successful result from the sign screen rebinds the header from the saved
				// profile.
				if (resultCode == Activity.RESULT_OK) {
					bindProfile(null);
				}
				break;
		}
	}

	public final void openRecord(int position) {
		((MainAct)getActivity()).stopBackgroundTasks();
		Intent intent = new Intent(getActivity(), ToRecordAct.class);
		intent.putExtra("myMusicData", new MyMusicData(imageList.get(position)));
		// Started from the activity rather than the fragment, so the result for code 500 arrives
		// at the activity's onActivityResult, not at handleActivityResult.
		getActivity().startActivityForResult(intent, 500);
		((NoTitleFragAct)getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
	}

	public final void bindProfile(UserInfo userInfo) {
		// With a null argument the header is built from the profile JSON saved under
		// spNameUser/profile; if neither exists the header is left unchanged.
		String profileJson = PreferenceUtils.getString2(getActivity(), "spNameUser", "profile", null);
		if ((userInfo == null) && (profileJson != null)) {  userInfo = new UserInfo(profileJson);  }
		if (userInfo != null) {
			// An empty avatar URL shows a default picture. Otherwise the loaded avatar also
			// becomes the blurred header background through ImageLoadListener. Gender 0 picks the
			// female drawables and any other value the male ones, both here and for the sex icon.
			if (userInfo.getAvatarUrl().equals("")) {
				if (userInfo.getGender() == 0) { avatarView.setImageResource(R.drawable.ic_female_default); }
				else { avatarView.setImageResource(R.drawable.ic_male_default); }
			}
			else  ImageLoader.getInstance().displayImage(userInfo.getAvatarUrl(), avatarView, imageOptions, new ImageLoadListener(this));
			if (userInfo.getGender() == 0)  sexView.setImageResource(R.drawable.ic_female_checked);
			else   sexView.setImageResource(R.drawable.ic_male_checked);
			nickNameView.setText(userInfo.getNickname());
			cityView.setText(userInfo.getCity());
			// Counts are joined to an empty string so setText gets text; passing the int alone
			// would be taken as a resource id.
			photoView.setText("" + userInfo.getPhotosCount());
			integralView.setText("" + userInfo.getCredit());
			collectionView.setText("" + userInfo.getFavourite());
			// isSignined 1 gives the outlined button with the signed text; any other value gives
			// the solid button with the sign text.
			if (userInfo.isSignined() == 1) {
				signView.setBackgroundResource(R.drawable.shape_arc5_c_eebd44);
				signView.setText(getResources().getString(R.string.signed));
				signView.setTextColor(getResources().getColor(R.color.ceebd44));
			}
			else {
				signView.setBackgroundResource(R.drawable.shape_arc5_c_eebd44_solid);
				signView.setText(getResources().getString(R.string.sign));
				signView.setTextColor(getResources().getColor(R.color.cWhite));
			}
		}
	}
	/*load user information*/
	public final void loadPhotos(String pageIndex, boolean clearData, boolean isShow) {
		// Resetting pageToken to "0" makes ProfileLoadCallback read the profile as well as the
		// photos.
		if (clearData) {	pageToken = "0";  }
		// The loading dialog is skipped during a swipe refresh, which has its own spinner;
		// MineHandler hides the dialog on message 102.
		if ((!swipeLayout.isRefreshing()) && (isShow)) {  ((MainAct)getActivity()).showLoading(false);  }
		((NoTitleFragAct)getActivity()).getServiceApi().getProfile(pageIndex, pageToken, new ProfileLoadCallback(this, clearData));
	}

	@Override
	public final String getPageName() {  return "MineFrag"; }
	/*stop playing media player animation*/
	private void stopPlayAnimation(int selectedIndex) {
		int firstVisibility = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		if ((selectedIndex - firstVisibility + 1) >= 0) {
			View view = recyclerView.getChildAt(selectedIndex - firstVisibility);
			if (view != null) {
				VoiceViewHolder holder = new VoiceListAdapter.VoiceViewHolder(view);
				// Only the row that is still selected is collapsed; when the fade ends, its
				// listener clears hasMore and hides the progress area.
				if (mineState.selectedIndex == selectedIndex) {
					Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_02t);
					animation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {    }
							public void onAnimationEnd(Animation animation) {
								mineState.hasMore = false;
								holder.progressParent.setVisibility(View.GONE);
								adapter.notifyItemInserted(selectedIndex);
								adapter.notifyItemRemoved(selectedIndex);
							}
							public void onAnimationRepeat(Animation animation)   { }
						}
					);
					holder.progressLayout.startAnimation(animation);
					holder.playButton.setImageResource(R.drawable.ic_my_play);
					holder.startOrPauseText.setText(getActivity().getResources().getString(R.string.play));
				}
			}
		}
	}

	@Override
	public final void releaseResources() {
		// The reference is dropped after recycling so a later check finds no bitmap to recycle.
		if ((headBitmap != null) && (!headBitmap.isRecycled())) {
			headBitmap.recycle();
			headBitmap = null;
		}
	}
}
