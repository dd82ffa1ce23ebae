/*
 * Reacts to swipes on the home ViewPager: it refreshes the header for the selected page, reloads
 * data at the end of the list and stops home playback once the user moves past the playing item.
 * paused links the two callbacks: onPageSelected sets it on the last page, and the idle state
 * reloads only while it is clear. currentPosition and pageCount record how far the user has gone
 * and are shared with ViewerHandler, which resets them when new data arrives.
 */
package com.brivofen.bz.loreley.fragment;

import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.loreley.utils.AppUtils;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final HomeFragment fragment;

	PageChangeListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageScrollStateChanged(int scrollState) {
		switch (scrollState) {
		// States are idle (0), dragging (1) and settling (2). On the last page, a drag clears
		// paused, and if it reaches idle with no settle in between, loadHomeData runs. A settle
		// sets paused first and so blocks the reload.
		case 0:
			if (fragment.viewPager.getCurrentItem() == fragment.imageList
					.size() - 1) {
				if (!fragment.paused) {
					fragment.loadHomeData();
				}
			}
			break;
		case 1:
			fragment.paused = false;
			break;
		case 2:
			fragment.paused = true;
			break;
		default:
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		AppUtils.debugLog();

		if (position == fragment.imageList.size() - 1) {
			fragment.paused = true;
		} else {
			fragment.paused = false;
		}

		fragment.nickNameView.setText(fragment.imageList.get(position).getNickName());
		fragment.locationView.setText(fragment.imageList.get(position).getLocation());
		fragment.dateView.setText(AppUtils.lastSegment(
				fragment.imageList.get(position).getUrl(), '/'));

		if ("1".equals(fragment.imageList.get(position).getSex())) {
			fragment.sexView.setImageResource(R.drawable.ic_male_small);
			ImageLoader.getInstance().displayImage(
					fragment.imageList.get(position).getAvatarUrl(), fragment.avatarView,
					fragment.maleOptions);
		} else {
			fragment.sexView.setImageResource(R.drawable.ic_female_small);
			ImageLoader.getInstance().displayImage(
					fragment.imageList.get(position).getAvatarUrl(), fragment.avatarView,
					fragment.femaleOptions);
		}

		// Going past the furthest recorded page calls handleMusicTakeover and then stopPlayback.
		if (position > fragment.pageCount) {
			fragment.handleMusicTakeover();
			fragment.stopPlayback();
		}

		// When moving back below the furthest page, pageCount is raised to at least this position,
		// and the pager is pushed one page forward if pageCount is still ahead. For example, with
		// currentPosition 5, pageCount 4 and page 3 selected, pageCount stays 4 and the pager
		// jumps to page 4.
		if (fragment.currentPosition > position) {
			fragment.pageCount = Math.max(position, fragment.pageCount);

			if (fragment.pageCount - position > 0)
				fragment.viewPager.setCurrentItem(position + 1);
		}

		// stop the home player once the user has moved past the playing item
		if (((MainAct) fragment.getActivity()).mediaPlayerSrv
				.isActiveFor("HomeFrag")) {
			// realPosition becomes the last index below pageCount whose media key matches the
			// final segment of the playing media id, or 0 if none matches. Any later page stops
			// the player and zeroes the labels and the bar.
			int realPosition = 0;

			for (int i = 0; i < fragment.pageCount; ++i) {
				if (fragment.imageList.get(i).getMediaKey()
						.equals(AppUtils.lastSegment(((MainAct) fragment.getActivity()).mediaPlayerSrv
								.getMediaId(), '/'))) {
					realPosition = i;
				}
			}

			if (position - realPosition > 0) {
				((MainAct) fragment.getActivity()).mediaPlayerSrv.stop();
				fragment.currentTimeView.setText("00:00");
				fragment.durationView.setText("00:00");
				fragment.progressBar.setProgress(0);
			}
		}

		// currentPosition only grows here, so it holds the furthest page selected.
		fragment.currentPosition = Math.max(position, fragment.currentPosition);
	}
}
