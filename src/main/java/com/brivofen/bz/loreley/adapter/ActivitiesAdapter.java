/*
 * Binds a RecyclerView feed of ImageData posts, each row showing the poster's avatar, name, date,
 * location, sex icon, photo, text and tag chips. The row whose index equals playback.selectedIndex
 * gets a pause button and a progress area built from playback.pageIndex and playback.totalCount.
 * setData supplies the list, playback state, context and listener, and it must run before the
 * adapter is counted or bound, because items, context and imageOptions are only set there. Clicks
 * on the play button and the photo reach the listener through ActivitiesItemClickListener.
 */
package com.brivofen.bz.loreley.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.data.ListState;
import com.brivofen.bz.loreley.view.CircleImageView;
import com.brivofen.bz.loreley.view.FlowLayout;
import com.brivofen.bz.loreley.view.RoundImageView;
import com.brivofen.loreley.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public final class ActivitiesAdapter extends RecyclerView.Adapter {
    private List<ImageData> items;
    private Context context;
    private DisplayImageOptions imageOptions;
    /**
     * Only read here: selectedIndex marks the playing row, and pageIndex and totalCount are shown
     * as elapsed and total milliseconds.
     */
    private ListState playback;
    OnItemClickListener listener;

    /**
     * Looks up the row's child views once per inflated row so that binding does not repeat
     * findViewById; the layout must contain every id with the type it is cast to.
     */
    public static final class ActivitiesViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView content;
        public TextView currentTime;
        public TextView date;
        public TextView durationTime;
        public TextView location;
        public RoundImageView photo;
        public LinearLayout photoLayout;
        public ProgressBar progressBar;
        public RelativeLayout progressLayout;
        public RelativeLayout progressParams;
        public TextView nickName;
        public ImageView playButton;
        public ImageView sexIcon;
        public FlowLayout tags;
        public LinearLayout detailLayout;

        public ActivitiesViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.ivHead);
            photo = (RoundImageView) itemView.findViewById(R.id.ivPhoto);
            sexIcon = (ImageView) itemView.findViewById(R.id.ivSex);
            playButton = (ImageView) itemView.findViewById(R.id.ivStartOrPause);
            nickName = (TextView) itemView.findViewById(R.id.tvNickName);
            date = (TextView) itemView.findViewById(R.id.tvDate);
            location = (TextView) itemView.findViewById(R.id.tvLocation);
            content = (TextView) itemView.findViewById(R.id.tvContent);
            tags = (FlowLayout) itemView.findViewById(R.id.hsvTags);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbProgress);
            detailLayout=(LinearLayout)itemView.findViewById(R.id.llDetail);
            progressLayout=(RelativeLayout)itemView.findViewById(R.id.relaProgress);
            currentTime = (TextView) itemView.findViewById(R.id.tvCurrentTime);
            durationTime = (TextView) itemView.findViewById(R.id.tvDurationTime);
            progressParams = (RelativeLayout) itemView.findViewById(R.id.llProgressParams);
            photoLayout = (LinearLayout) itemView.findViewById(R.id.llphoto);
        }
    }

    /**
     * Adds one TextView chip per tag to the FlowLayout. The caller empties the layout first, so
     * chips from a recycled row do not pile up. A tag equal to the voice string gets the
     * highlighted background and color, and every other tag gets the gray style. Chip ids are
     * their list indexes, so the same ids recur in every row.
     */
    private void addTagViews(List<String> items, FlowLayout parent) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TextView txt = new TextView(this.context);
                txt.setId(i);
                txt.setText(items.get(i));
                txt.setPadding(10, 5, 10, 5);
                parent.addView(txt);
                // addView assigns the params, so they are read after it. The cast needs FlowLayout
                // to supply margin params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) txt.getLayoutParams();
                layoutParams.setMargins(10, 20, 10, 0);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                txt.setLayoutParams(layoutParams);
                if (items.get(i).equals(this.context.getResources().getString(R.string.voice))) {
                    txt.setBackgroundResource(R.drawable.shape_arc5_c_eebd44_stoken_c_w_solid);
                    txt.setTextColor(this.context.getResources().getColor(R.color.ceebd44));
                } else {
                    txt.setBackgroundResource(R.drawable.shape_arc5_c_908d9b);
                    txt.setTextColor(this.context.getResources().getColor(R.color.c908d9b));
                }
            }
        }
    }

    /**
     * Replaces all state in one call without notifying the adapter, so a change to the data only
     * shows once the caller notifies or rebinds. The image options cache on disk and in memory,
     * show a placeholder while loading, and show the failure image for failed or empty URLs.
     */
    public final void setData(List<ImageData> items, ListState playback, Context context, OnItemClickListener listener) {
        this.items = items;
        this.playback = playback;
        this.context = context;
        this.listener = listener;
        this.imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_image_deafult).showImageOnFail(R.drawable.ic_download_failed).showImageForEmptyUri(R.drawable.ic_download_failed)
                .build();
    }

    public final int getItemCount() {
        // Before setData has run, items is still null and this call throws.
        return items.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivitiesViewHolder viewHolder = (ActivitiesViewHolder) holder;
        ImageData data = items.get(position);
        // A new listener is created on each bind, so the position it captures always matches the
        // row being bound.
        ActivitiesItemClickListener itemClickListener = new ActivitiesItemClickListener(this, position);
        // The play button and the photo receive the click listener; the callback tells them apart
        // by the clicked view.
        viewHolder.playButton.setOnClickListener(itemClickListener);
        viewHolder.photo.setOnClickListener(itemClickListener);
        // Both "N/A" and the empty string count as no avatar URL; the fallback picks the male
        // default for sex "1" and the female default for any other value.
        if (data.getHeadUrl().equals("N/A") || data.getHeadUrl().equals("")) {
            if (data.getSex().equals("1")) {
                viewHolder.avatar.setImageResource(R.drawable.ic_male_default);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.ic_female_default);
            }
        } else {
            ImageLoader.getInstance().displayImage(data.getHeadUrl(), viewHolder.avatar, this.imageOptions);
        }

        viewHolder.nickName.setText(data.getNickName());
        viewHolder.date.setText(AppUtils.formatDate(data.getDate(), '/'));
        viewHolder.location.setText(data.getLocation());

        if (data.getSex().equals("1")) {
            viewHolder.sexIcon.setImageResource(R.drawable.ic_male_small);
        } else {
            viewHolder.sexIcon.setImageResource(R.drawable.ic_female_small);
        }

        ImageLoader.getInstance().displayImage(data.getPhotoUrl(), viewHolder.photo, imageOptions);
        if (items.get(position).getTags() == null) {
            viewHolder.tags.setVisibility(View.GONE);
        } else {
            viewHolder.tags.setVisibility(View.VISIBLE);
        }
        // The detail block hides only when there is neither text nor a tag list; for example,
        // empty content with a tag list still shows it.
        if(items.get(position).getContent().equals("")&&items.get(position).getTags()==null){
            viewHolder.detailLayout.setVisibility(View.GONE);
        }else{
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
        }
        // Only the selected row gets the pause icon and the progress area; every other row is
        // reset to play with progress hidden, which also clears state left in a recycled holder.
        if (playback.selectedIndex == position) {
            viewHolder.progressLayout.setVisibility(View.VISIBLE);
            viewHolder.playButton.setImageResource(R.drawable.ic_pause_white);
            viewHolder.playButton.setBackgroundResource(R.drawable.shape_circle_c_c73c9bccdc_solid);
            // format(Object) treats a Number as milliseconds since the epoch in the default time
            // zone, so pageIndex and totalCount appear as minutes and seconds.
            SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
            viewHolder.currentTime.setText(timeFormat.format(Integer.valueOf(playback.pageIndex)));
            viewHolder.durationTime.setText(timeFormat.format(Integer.valueOf(playback.totalCount)));
            // Guards the division. For example, with max 100, pageIndex 30000 and totalCount
            // 120000, the progress is 100*30000/120000 = 25. When totalCount is 0 the bar keeps
            // its previous value.
            if (playback.totalCount != 0) {
                viewHolder.progressBar.setProgress(viewHolder.progressBar.getMax() * playback.pageIndex / playback.totalCount);
            }
        } else {
            viewHolder.playButton.setImageResource(R.drawable.ic_play_white);
            viewHolder.playButton.setBackgroundResource(R.drawable.shape_circle_c_cbfc9bccdc_solid);
            viewHolder.progressLayout.setVisibility(View.GONE);
        }
        // Empties the tag layout from the last child backwards before new chips are added, because
        // a recycled holder still holds the previous row's chips.
        if (viewHolder.tags.getChildCount() > 0) {
            for (int i = viewHolder.tags.getChildCount() - 1; i >= 0; i--) {
                viewHolder.tags.removeViewAt(i);
            }
        }
        // Empty content hides the text view without clearing it; the text is only replaced when
        // the content is non-empty.
        if (items.get(position).getContent().equals("")) {
            viewHolder.content.setVisibility(View.GONE);
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(items.get(position).getContent());
        }
        if (items.get(position).getTags() == null) {
            viewHolder.tags.setVisibility(View.GONE);
        } else {
            viewHolder.tags.setVisibility(View.VISIBLE);
            addTagViews(items.get(position).getTags(), viewHolder.tags);
        }

        // Rows without a voice URL hide the play button.
        if (items.get(position).getVoiceUrl().equals("")) {
            viewHolder.playButton.setVisibility(View.GONE);
        } else {
            viewHolder.playButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inflates the row against the parent without attaching it, since RecyclerView attaches the
     * view itself.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivitiesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_item_activities_lv, parent, false));
    }
}
