/*
 * Shows a paged list of feed items, and each item can download and play its media inside an
 * expandable progress row. Pages are fetched through the host activity's service API with an
 * ImageLoadCallback. List and row updates are sent as ImageListHandler messages, so they run on
 * the handler's thread. Player hooks are filtered by the tag "ActivityFrag" and turned into
 * messages that update playState. togglePlay, the handler, the click listener and the animation
 * listeners all read and write playState. initView creates the views, the list and playState, and
 * the other methods dereference all of them.
 */
package com.brivofen.bz.loreley.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayout;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayoutDirection;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.adapter.ActivitiesAdapter;
import com.brivofen.bz.loreley.adapter.ActivitiesAdapter.ActivitiesViewHolder;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.BaseFragment;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.data.ListState;
import com.brivofen.loreley.data.PlayerState;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.stopLoadImageRecylerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Activity fragment. Shows the activity list with playable items.
 */
public final class ImageListFrag extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

	/** Adapter over activity data. */
	ActivitiesAdapter adapter;

	/** Current playback state of selected item. */
	ListState playState;

	/** Cursor for loading next-page data from server. */
	String pageCursor;

	/** Data backing the activity list. */
	List<ImageData> images;

	/**
	 * Swipe container; the handler stops its refreshing spinner once a page has loaded or failed.
	 */
	SwipyRefreshLayout refreshLayout;
	stopLoadImageRecylerView recyclerView;
	/**
	 * The handler shows this placeholder in place of recyclerView when a load leaves the list
	 * empty.
	 */
	ImageView emptyView;
	private final String flagKey = "flag";

	/**
	 * The Handler binds to the Looper of the thread that constructs the fragment. Every load
	 * result and player hook posts through it, and the handler reads this fragment's
	 * package-private fields directly.
	 */
	Handler handler = new ImageListHandler(this);

    // Handler message type constants
    static final int msgInitLoad = 100;
    /**
     * These codes are shared with ImageListHandler and ImageLoadCallback. msgListLoaded carries an
     * error code in arg1 and a three-entry String array in obj.
     */
    static final int msgListLoaded = 101;
    static final int msgListUpdated = 102;
    static final int msgReserved = 103;
    /**
     * Progress and file-progress messages carry current and total in arg1 and arg2, and are shown
     * as a percentage on the selected row.
     */
    static final int msgProgress = 800;
    static final int msgFileProgress = 801;
    static final int msgTick = 802;
    /**
     * msgPlayStart carries position and duration in arg1 and arg2. For the pause, stop and tick
     * codes, the handler clears the position and calls togglePlay on the selected row.
     */
    static final int msgPlayStart = 1001;
    static final int msgPauseRequest = 1002;
    static final int msgStopRequest = 1003;
    static final int msgResume = 1004;
    static final int msgPlayEnd = 1005;
    static final int msgActivityUpdate = 1006;

	@Override
	public void initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.lay_frag_activity, null);
		setupTitleBar(getResources().getString(R.string.tabActivity), false, -1);
		// pageCursor "0" asks for the first page, the same value onRefresh sets on a top pull.
		playState = new ListState();
		pageCursor = "0";

		refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // BOTH lets a pull at the top reload the list and a pull at the bottom fetch the next
        // page; see onRefresh.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        recyclerView = (stopLoadImageRecylerView) rootView.findViewById(R.id.listview);
        recyclerView.setOnPauseListenerParams(ImageLoader.getInstance(), false, true);
        emptyView = (ImageView) rootView.findViewById(R.id.ivEmpty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

		refreshLayout.setOnRefreshListener(this);

		images = new ArrayList<>();
		adapter = new ActivitiesAdapter();

		final OnItemClickListener itemHandler = new ImageItemClickListener(this);

		// The handler and callbacks later change images and playState in place, then call the
		// adapter's notify methods.
		adapter.setData(images, playState, getActivity(), itemHandler);
		recyclerView.setAdapter(adapter);

		// refresh the activity list from server
		loadImages(false);
	}

	@Override
	public String getPageName() {
		// The returned name equals the tag used to filter player states and to address the
		// download and player services.
		return "ActivityFrag";
	}

	// Static hooks with no work to do.
	public static void prepare() {
	}

	public static void reset() {
	}

	public static void suspend() {
	}

	public static void restore() {
	}

	/**
	 * Requests the page after pageCursor. clearFirst tells the callback to empty the list before
	 * adding the response, which gives a full reload.
	 */
	private void loadImages(boolean clearFirst) {
	    ((NoTitleFragAct) getActivity()).getServiceApi().feedFetch(
	            pageCursor, new ImageLoadCallback(this, clearFirst));
	}

	public void onProgressUpdate(PlayerState playerState) {
		// Player states carry the tag of the screen that started them in getVideoUrl, and these
		// hooks ignore states with any other tag.
		if ("ActivityFrag".equals(playerState.getVideoUrl())) {
			handler.obtainMessage(msgActivityUpdate, playerState.getCurrentPosition(), playerState.getDuration()).sendToTarget();
		}
	}

	public void onPlayStarted(PlayerState playerState) {
		if ("ActivityFrag".equals(playerState.getVideoUrl())) {
			// Current position and duration travel in arg1 and arg2; the handler stores them in
			// playState and redraws the selected row.
			handler.obtainMessage(msgPlayStart, playerState.getCurrentPosition(), playerState.getDuration()).sendToTarget();
		}
	}

	public void onPlayPaused(PlayerState playerState) {
		if ("ActivityFrag".equals(playerState.getVideoUrl())) {
			handler.obtainMessage(msgPauseRequest, 0, 0).sendToTarget();
		}
	}

	public void onPlayResumed(PlayerState playerState) {
		if ("ActivityFrag".equals(playerState.getVideoUrl())) {
			handler.obtainMessage(msgResume, 0, 0).sendToTarget();
		}
	}

	public void onPlayStopped(PlayerState playerState) {
		if ("ActivityFrag".equals(playerState.getVideoUrl())) {
			// togglePlay on the selected index always takes a collapse path and leaves
			// selectedIndex at -2. The msgStopRequest queued here therefore later calls
			// togglePlay(-2), which only resets the counters and calls stop again.
			handler.obtainMessage(msgStopRequest, 0, 0).sendToTarget();
			((MainAct)this.getActivity()).mediaPlayerSrv.release("ActivityFrag");
			togglePlay(playState.selectedIndex);
		}

	}

	public void onPlayFinished(PlayerState playerState) {
		if ("ActivityFrag".equals(playerState.getVideoUrl())) {
			// Duration is sent in both args. The handler sets the position to the stored duration,
			// so the bar ends full.
			handler.obtainMessage(msgPlayEnd, playerState.getDuration(), playerState.getDuration()).sendToTarget();
		}
	}

	public void onTick() {
		// Ticks skip the tag check. The handler resets the position and toggles the selected row,
		// which collapses it and stops playback.
		handler.obtainMessage(msgTick).sendToTarget();
	}

	public void onFileChosen(String filePath) {
		// The file size is sent as both current and total, so updateRowPercent shows "100%". A
		// missing file sends 1 of 1, which also shows "100%". The int cast keeps only the low 32
		// bits of the size.
		File file = new File(filePath);
		if (file.exists()) {
			handler.obtainMessage(msgFileProgress, (int)file.length(), (int)file.length(), null).sendToTarget();
		} else {
			handler.obtainMessage(msgFileProgress, 1, 1, null).sendToTarget();
		}
	}

    @Override
    public void onClick(View v) {
        // Only the click throttle is applied; no view id is handled after it.
        if (!AppUtils.isClickAllowed()) {
            return;
        }
    }

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Plays the collapse animation only when the row at position is the selected one and is
	 * attached at its expected child index. PauseAnimEndListener hides the panel when the
	 * animation ends.
	 */
	private void startRowAnimation(int position) {
            final int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // getChildAt indexes attached children, so the adapter position is offset by the first
            // visible one. Rows above the screen give a negative index and rows below it give
            // null.
            final int wantedChild = position - firstPosition;

            if (wantedChild >= 0) {
                final View view = recyclerView.getChildAt(wantedChild);
                if (view != null) {
                    final ActivitiesViewHolder row = new ActivitiesAdapter.ActivitiesViewHolder(view);
                    if (playState.selectedIndex == position) {
                        row.playButton.setImageResource(R.drawable.ic_play_white);
                        row.playButton.setBackgroundResource(R.drawable.shape_circle_c_cbfc9bccdc_solid);
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_02t);
						PauseAnimEndListener listener = new PauseAnimEndListener(this, row, position);
						animation.setAnimationListener(listener);
						row.progressLayout.startAnimation(animation);
						row.playButton.setImageResource(R.drawable.ic_play_white);
						row.playButton.setBackgroundResource(R.drawable.shape_circle_c_cbfc9bccdc_solid);
                    }
                }
            }
	}

	public void postProgressMessage(int current, int total, String url) {
		handler.obtainMessage(msgProgress, current, total, url).sendToTarget();
	}

	/**
	 * Redraws the selected row's bar and time labels from playState.pageIndex (position) and
	 * playState.totalCount (duration), both formatted as milliseconds.
	 */
	public void updateRowProgress(int position) {
            final int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            final int wantedChild = position - firstPosition;

            // Say, first visible position is 8, you want position 10, wantedChild will now be 2
            // So that means your view is just the second view visible
            if (wantedChild >= 0) {
                final View view = recyclerView.getChildAt(wantedChild);
                if (view != null) {
                    final ActivitiesViewHolder activitiesViewHolder = new ActivitiesAdapter.ActivitiesViewHolder(view);

                    if (activitiesViewHolder.progressBar.getMax() != playState.totalCount) {

                        if (playState.totalCount != 0) {
                            activitiesViewHolder.progressBar.setMax(playState.totalCount);
                        }
                    }

                    // The int values are formatted as milliseconds in UTC, so minutes wrap at 60:
                    // 95000 shows "01:35" and 3725000 shows "02:05".
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    activitiesViewHolder.currentTime.setText(simpleDateFormat.format(playState.pageIndex));
                    activitiesViewHolder.durationTime.setText(simpleDateFormat.format(playState.totalCount));

                    // With a zero duration, the first check leaves max alone but this one sets it
                    // to 0, and the progress is then reset to 0.
                    if (activitiesViewHolder.progressBar.getMax() != playState.totalCount) {
                        activitiesViewHolder.progressBar.setMax(playState.totalCount);
                    }
                    if (playState.totalCount != 0) {
                        activitiesViewHolder.progressBar.setProgress(playState.pageIndex);
                    } else if (playState.totalCount == 0) {
                        activitiesViewHolder.progressBar.setProgress(0);
                    }
                }
            }
	}

	/**
	 * Shows download or file progress as an integer percentage on the given row. The bar's max is
	 * reset only when a non-zero total differs from it, and that reset also relabels the duration
	 * as "100%".
	 */
	public void updateRowPercent(int current, int total, int position) {
            final int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            final int wantedChild = position - firstPosition;

            // Say, first visible position is 8, you want position 10, wantedChild will now be 2
            // So that means your view is just the second view visible
            if (wantedChild >= 0) {
                final View view = recyclerView.getChildAt(wantedChild);
                if (view != null) {
                    final ActivitiesViewHolder activitiesViewHolder = new ActivitiesAdapter.ActivitiesViewHolder(view);
                    if (total != 0 && activitiesViewHolder.progressBar.getMax() != total) {
                        activitiesViewHolder.progressBar.setMax(total);
                        activitiesViewHolder.durationTime.setText("100%");
                    }
                    // Integer percentage: current 512 of total 2048 shows "25%". A zero total
                    // shows "0%". The product is taken in long, so files past 21 MB don't overflow.
                    activitiesViewHolder.currentTime.setText(String.valueOf(total != 0 ? current * 100L / total : 0) + "%");
                    // Progress is the raw current amount, measured against the total set as max.
                    activitiesViewHolder.progressBar.setProgress(current);
                }
            }
	}

	/**
	 * Central state switch for a row. It cancels a pending download, collapses the selected row,
	 * or selects a new row and starts download and playback, then redraws the row if it is on
	 * screen. selectedIndex -2 marks no selection and hasMore marks an open panel. A call with -2
	 * while nothing is selected only resets the counters and stops the player, because no row sits
	 * at a negative index.
	 */
	public void togglePlay(int position) {
		final String vUrl;
		if (position >= 0) {
			// A non-empty local path is preferred over the remote URL, both here and when playback
			// starts below.
			if (images.get(position).getMediaPath().equals("")) {
				vUrl = images.get(position).getMediaUrl();
			} else {
				vUrl = images.get(position).getMediaPath();
			}
			// A tap on a row whose media is still downloading cancels the download instead of
			// toggling playback, and leaves no row selected.
			if (((MainAct)this.getActivity()).downloadSrv.isDownloading("ActivityFrag", vUrl)) {
				startRowAnimation(position);
				((MainAct)this.getActivity()).downloadSrv.removePending("ActivityFrag", vUrl);
				startRowAnimation(position);
				playState.selectedIndex = -2;
				playState.pageIndex = 0;
				playState.hasMore = false;
				return;
			}
		}
		if (playState.selectedIndex == position) {
			startRowAnimation(position);
			playState.selectedIndex = -2;
			playState.pageIndex = 0;
			playState.hasMore = false;
			((MainAct)this.getActivity()).mediaPlayerSrv.stop();
		} else {
			// hasMore true means another row's panel is open, so that panel is collapsed before
			// the new row takes the selection.
			if (playState.hasMore) {
				startRowAnimation(playState.selectedIndex);
			}
			playState.selectedIndex = position;
			// The counters restart at zero, so the new row's bar stays empty until msgPlayStart
			// supplies position and duration.
			playState.pageIndex = 0;
			playState.totalCount = 0;
			playState.hasMore = true;
			if (images.get(position).getMediaPath().equals("")) {
				((MainAct)this.getActivity()).downloadAndPlay(images.get(position).getMediaUrl(), "ActivityFrag");
			} else {
				((MainAct)this.getActivity()).downloadAndPlay(images.get(position).getMediaPath(), "ActivityFrag");
			}
		}

		// Now, get the first visible position

        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(); // This is the same as child #0
        int wantedChild = position - firstPosition;

        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is just the second view visible
        if (wantedChild >= 0) {
            final View view = recyclerView.getChildAt(wantedChild);
            if (view != null) {
                final ActivitiesViewHolder activitiesViewHolder = new ActivitiesAdapter.ActivitiesViewHolder(view);

                // For the newly selected row, the panel is shown and animated open, the button
                // switches to pause and the labels start at 00:00.
                if (playState.selectedIndex == position) {
                    activitiesViewHolder.progressLayout.setVisibility(View.VISIBLE);
                    activitiesViewHolder.progressLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_t20));
                    adapter.notifyItemInserted(position);
                    adapter.notifyItemRemoved(position);
                    playState.hasMore = true;

                    activitiesViewHolder.playButton.setImageResource(R.drawable.ic_pause_white);
                    activitiesViewHolder.playButton.setBackgroundResource(R.drawable.shape_circle_c_c73c9bccdc_solid);
                    activitiesViewHolder.currentTime.setText("00:00");
                    activitiesViewHolder.durationTime.setText("00:00");
                    activitiesViewHolder.progressBar.setProgress(0);

                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    activitiesViewHolder.currentTime.setText(simpleDateFormat.format(playState.pageIndex));
                    activitiesViewHolder.durationTime.setText(simpleDateFormat.format(playState.totalCount));

                    if (playState.totalCount != 0) {
                        activitiesViewHolder.progressBar.setProgress(playState.pageIndex);
                    }
                } else {
                    // When no row is selected after this call, the panel collapses with an
                    // animation whose end listener hides it and loads the item's extra info.
                    if (playState.selectedIndex == -2) {
                        activitiesViewHolder.playButton.setImageResource(R.drawable.ic_play_white);
                        activitiesViewHolder.playButton.setBackgroundResource(R.drawable.shape_circle_c_cbfc9bccdc_solid);
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_02t);
						PlayAnimEndListener listener = new PlayAnimEndListener(this, activitiesViewHolder, position);
						animation.setAnimationListener(listener);
						activitiesViewHolder.progressLayout.startAnimation(animation);
                        activitiesViewHolder.playButton.setImageResource(R.drawable.ic_play_white);
                        activitiesViewHolder.playButton.setBackgroundResource(R.drawable.shape_circle_c_cbfc9bccdc_solid);
                    } else {
                        // When another row holds the selection, this row is reset at once without
                        // animation, and its extra info is fetched if it is still empty.
                        activitiesViewHolder.playButton.setImageResource(R.drawable.ic_play_white);
                        activitiesViewHolder.playButton.setBackgroundResource(R.drawable.shape_circle_c_cbfc9bccdc_solid);
                        if (images.get(position).getExtraInfo().equals("")) {
                            images.get(position).loadExtraInfo();
                        }

                        activitiesViewHolder.progressLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
	}

    @Override
    public void onRefresh(
           final SwipyRefreshLayoutDirection direction) {
        // TOP restarts paging from "0" and clears the list on success. BOTTOM keeps the cursor the
        // handler set to the last item's id, so the next page is appended. Any other direction
        // does nothing.
        switch (direction) {
            case TOP:
                pageCursor = "0";
                loadImages(true);
                break;
            case BOTTOM:
                loadImages(false);
                break;
        }
    }

	@Override
	public void releaseResources() {
	}
}
