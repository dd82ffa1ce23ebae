/*
 * Applies messages posted by DataCallback and other senders to HomeFragment's views on the
 * handler's thread. 101 hides loading and shows a one-button error window. 102 swaps in new items,
 * resets paging state and fills the header from the first item. 800 and 801 show progress as
 * percentages, 1001 shows position and length as mm:ss, and 802, 1002, 1003 and 1005 stop
 * playback.
 */
package com.brivofen.bz.loreley.fragment;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.ImageData;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

final class ViewerHandler extends Handler {
	final HomeFragment fragment;

	ViewerHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			((NoTitleFragAct) this.fragment.getActivity()).hideLoading();
			// obj holds three strings; arg1 carries the error code and is 0 when parsing failed,
			// when only the third is set and is shown in place of the first.
			String[] texts = (String[]) msg.obj;
			((NoTitleFragAct) this.fragment.getActivity()).showOneButtonWindow(
					msg.arg1, texts[0] != null ? texts[0] : texts[2], texts[1]);
			break;
		case 102:
			// currentPosition resets even for an empty list, while the list, pageCount and pager
			// reset only when items arrive; otherwise the header is refilled from the existing
			// first item.
			this.fragment.currentPosition = 0;
			List<ImageData> images = (List<ImageData>) msg.obj;
			if (images != null && images.size() > 0) {
				this.fragment.imageList.clear();
				this.fragment.imageList.addAll(images);
				this.fragment.pagerAdapter.notifyDataSetChanged();
				this.fragment.pageCount = 0;
				this.fragment.viewPager.setCurrentItem(0, true);
			}

			this.fragment.nickNameView.setText(this.fragment.imageList
					.get(0).getNickName());
			this.fragment.locationView.setText(this.fragment.imageList
					.get(0).getLocation());
			this.fragment.dateView.setText(this.fragment.imageList.get(0)
					.getDate());
			if ("1".equals(this.fragment.imageList.get(0).getSex())) {
				this.fragment.sexView.setImageResource(R.drawable.ic_male_small);
				ImageLoader.getInstance().displayImage(
						this.fragment.imageList.get(0).getAvatarUrl(),
						fragment.avatarView, fragment.maleOptions);
			} else {
				this.fragment.sexView
						.setImageResource(R.drawable.ic_female_small);
				ImageLoader.getInstance().displayImage(
						this.fragment.imageList.get(0).getAvatarUrl(),
						fragment.avatarView, fragment.femaleOptions);
			}
			break;
		case 800:
			int current = msg.arg1;
			int total = msg.arg2;

			// A zero total leaves the bar's max as it was, and the max is set only when it
			// changes.
			if (total != 0 && fragment.progressBar.getMax() != total) {
				fragment.progressBar.setMax(total);
			}

			fragment.durationView.setText("100%");
			// Integer percent, e.g. 30 of 120 gives 25; a zero total gives 0. The product is taken in
			// long, so files past 21 MB don't overflow.
			long percentage = total != 0 ? current * 100L / total : 0;
			fragment.currentTimeView.setText(String.valueOf(percentage) + "%");

			fragment.progressBar.setProgress(current);
			break;
		case 801:
			fragment.currentTimeView.setText("100%");
			fragment.durationView.setText("100%");
			fragment.progressBar.setProgress(fragment.progressBar.getMax());
			break;
		case 802:
			fragment.stopPlayback();
			break;
		case 1001:
			// A message with zero length is dropped before any view changes.
			if (msg.arg2 == 0) {
				break;
			}

			if (fragment.progressBar.getMax() != msg.arg2) {
				fragment.progressBar.setMax(msg.arg2);
			}

			// format(Object) takes the Integer as milliseconds, so 75000 prints "01:15". Minutes
			// wrap at an hour: 3,700,000 prints "01:40".
			SimpleDateFormat timeFormatter = new SimpleDateFormat("mm:ss");
			// elapsed milliseconds, not a wall-clock time
			timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			fragment.currentTimeView.setText(timeFormatter.format(Integer
					.valueOf(msg.arg1)));
			fragment.durationView.setText(timeFormatter.format(Integer
					.valueOf(msg.arg2)));

			fragment.progressBar.setProgress(msg.arg1);
			break;
		case 1002:
			fragment.stopPlayback();
			break;
		case 1003:
			fragment.stopPlayback();
			break;
		case 1005:
			fragment.stopPlayback();
			break;
		default:
			break;
		}
	}
}
