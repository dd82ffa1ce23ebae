/*
 * Lists music styles as a circular image, a name and a selected tick. Images load through the
 * application's Picasso instance, so the application must be a LoreleyApp. The context must be the
 * MusicTypeAct whose getSelectedStyle() each bind compares with the item's second string. Clicks
 * on a row go through MusicStyleClickListener with the bound position. After the activity changes
 * its selection it has to rebind rows for the tick to move.
 */
package com.brivofen.bz.loreley.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.MusicTypeAct;
import com.brivofen.loreley.data.StringTriple;
import com.brivofen.bz.loreley.view.CircleImageView;

import java.util.List;

public final class MusicStyleAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<StringTriple> items;
	private String type;
	OnItemClickListener listener;
	/**
	 * Cast both to LoreleyApp for Picasso and to MusicTypeAct for the selection, so it must be
	 * that activity.
	 */
	private Context context;

	public MusicStyleAdapter(List<StringTriple> items, String type,
                             Context context, OnItemClickListener listener) {
		this.items = items;
		this.type = type;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MusicStyleHolder holder1 = (MusicStyleHolder) holder;
		// A new listener per bind carries this row's position.
		MusicStyleClickListener listener = new MusicStyleClickListener(this,
				position);
		// getThird() must be non-null; an empty string loads no image and clears the one a reused
		// holder still shows or loads.
		if (!items.get(position).getThird().equals("")) {
			((LoreleyApp) context.getApplicationContext()).picasso
					.load(items.get(position).getThird()).into(holder1.image);
		} else {
			((LoreleyApp) context.getApplicationContext()).picasso
					.cancelRequest(holder1.image);
			// Clears whatever the reused holder showed before, so an empty item does not display
			// another style's image.
			holder1.image.setImageDrawable(null);
		}
		// The item's first string is the display name.
		holder1.nameView.setText(items.get(position).getFirst());
		// A row is selected when the activity's getSelectedStyle() equals the item's second string.
		// It gets the tick icon and highlighted background; otherwise both are reset, since
		// holders are reused.
		if (((MusicTypeAct) context).getSelectedStyle().equals(
				items.get(position).getSecond()))// 选中
		{
			holder1.selectedIcon.setVisibility(View.VISIBLE);
			holder1.container
					.setBackgroundResource(R.drawable.shape_arc5_c_96cf76_stoken_c_w_solid);
		} else {// 未选中
			holder1.selectedIcon.setVisibility(View.GONE);
			holder1.container
					.setBackgroundResource(R.drawable.shape_arc5_c_w_solid);
		}
		// The whole row container receives the click, not just the image.
		holder1.container.setOnClickListener(listener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MusicStyleHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.lay_item_music_style, parent, false));
	}

	public static final class MusicStyleHolder extends
			RecyclerView.ViewHolder {
		private CircleImageView image;
		private TextView nameView;
		private ImageView selectedIcon;
		private LinearLayout container;

		public MusicStyleHolder(View itemView) {
			super(itemView);
			image = (CircleImageView) itemView
					.findViewById(R.id.cvMusicType);
			nameView = (TextView) itemView.findViewById(R.id.tvMusicType);
			selectedIcon = (ImageView) itemView.findViewById(R.id.ivSelected);
			container = (LinearLayout) itemView.findViewById(R.id.llItem);
		}
	}
}
