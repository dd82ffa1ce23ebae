/*
 * Lists the user's music entries with a date, a text and a rounded avatar loaded by ImageLoader.
 * Binding only fills the views. Click handling is set up once, when the holder is created, and
 * looks up the row position only when a click happens.
 */
package com.brivofen.bz.loreley.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.MyMusicData;
import com.brivofen.bz.loreley.view.RoundAngleImageView;

import java.util.List;

/**
 * 我的音乐列表
 */
public final class MyMusicAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<MyMusicData> items;
	private LayoutInflater inflater;
	private OnItemClickListener listener;
	private DisplayImageOptions options;

	public MyMusicAdapter(List<MyMusicData> items, LayoutInflater inflater,
                          OnItemClickListener listener) {
		this.items = items;
		this.inflater = inflater;
		this.listener = listener;
		// An empty avatar URL shows the default image. No loading or failure image is set.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.ic_image_deafult).build();
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((MyMusicHolder) holder).bind(position);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyMusicHolder(inflater.inflate(
				R.layout.lay_item_my_all_music_lv, parent, false));
	}

	/**
	 * The holder is its own click listener, registered on the whole row when it is created, so a
	 * rebind never has to replace it.
	 */
	public final class MyMusicHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		private TextView dateView;
		private TextView contentView;
		private RoundAngleImageView headView;

		public MyMusicHolder(View v) {
			super(v);
			dateView = (TextView) v.findViewById(R.id.tvDate);
			contentView = (TextView) v.findViewById(R.id.tvContent);
			headView = (RoundAngleImageView) v.findViewById(R.id.ivHead);
			v.setOnClickListener(this);
		}

		public final void bind(int position) {
			dateView.setText(items.get(position).getDate());
			contentView.setText(items.get(position).getContent());
			ImageLoader.getInstance().displayImage(items.get(position).getHeadUrl(),
					headView, options);
		}

		@Override
		public final void onClick(View v) {
			// The position is read at click time rather than captured at bind, so it follows the
			// item even when rows shift without a rebind.
			if (listener != null)
				listener.onItemClick(v, getPosition(), 0);
		}
	}
}
