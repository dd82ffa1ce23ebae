/*
 * Binds a RecyclerView of voice posts, each row showing an avatar, date, message, mark and tags,
 * plus a converting indicator driven by getConvertStatus. The row's play, share, avatar and
 * composed-voice controls all reach the listener through VoiceItemClickListener. The row at
 * playback.selectedIndex shows pause and a progress area from playback.pageIndex and totalCount,
 * and uses playback.hasMore to run its entry animation once. Rows without a voice URL get disabled
 * play and composed-voice controls. removeItem deletes a row and rebinds the following ones so
 * that captured positions stay correct.
 */
package com.brivofen.bz.loreley.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.data.ListState;
import com.brivofen.bz.loreley.view.RoundAngleImageView;
import com.brivofen.loreley.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public final class VoiceListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<ImageData> items;
    /**
     * selectedIndex marks the active row, pageIndex and totalCount are elapsed and total
     * milliseconds, and hasMore is set to true here once the entry animation has started.
     */
    private ListState playback;
    private Context context;
    private DisplayImageOptions imageOptions;
    OnItemClickListener listener;

    /**
     * Removes the item from the list the caller passed in, then reports the removal and rebinds
     * the following rows, because each row's click listener holds the position from its last bind.
     * For example, after removing position 2, the old row 3 is rebound as 2. A position outside
     * the list throws from List.remove.
     */
    public final void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public VoiceListAdapter(LayoutInflater inflater, List<ImageData> items, ListState playback, Context context, OnItemClickListener listener) {
        this.inflater = inflater;
        this.items = items;
        this.playback = playback;
        this.context = context;
        this.listener = listener;

        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_image_deafult).showImageOnFail(R.drawable.ic_download_failed).showImageForEmptyUri(R.drawable.ic_download_failed)
                .build();
    }


    /**
     * A HorizontalScrollView may host only one direct child, so all chips go into one horizontal
     * LinearLayout that is added once, and the caller must clear the scroll view beforehand. With
     * a null list nothing is added and the row shows no tags.
     */
    private void addTagViews(List<String> items, HorizontalScrollView parent) {
        LinearLayout tagsParent = new LinearLayout(this.context);
        tagsParent.setOrientation(LinearLayout.HORIZONTAL);
        tagsParent.setGravity(Gravity.CENTER_VERTICAL);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TextView txt = new TextView(this.context);
                txt.setId(i);
                txt.setText(items.get(i));
                tagsParent.addView(txt);
                // The chip's params exist only after addView into the LinearLayout, which makes
                // them LinearLayout.LayoutParams, so this cast depends on that order.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txt.getLayoutParams();
                params.setMargins(10, 0, 10, 0);
                txt.setLayoutParams(params);
                if (items.get(i).equals(this.context.getResources().getString(R.string.voice))) {
                    txt.setBackgroundResource(R.drawable.shape_arc5_c_eebd44_stoken_c_w_solid);
                    txt.setTextColor(this.context.getResources().getColor(R.color.ceebd44));
                } else {
                    txt.setBackgroundResource(R.drawable.shape_arc5_c_908d9b);
                    txt.setTextColor(this.context.getResources().getColor(R.color.c908d9b));
                }

                // Padding is applied after setBackgroundResource, which can replace the view's
                // padding with the background's own.
                txt.setPadding(10, 5, 10, 5);
            }
            parent.addView(tagsParent);
        }
    }

    public final int getItemCount() {
        return items.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoiceViewHolder viewHolder = (VoiceViewHolder) holder;
        // One listener instance serves all four controls; the callback distinguishes them by the
        // view passed in.
        VoiceItemClickListener itemClickListener = new VoiceItemClickListener(this, position);
        viewHolder.startOrPauseLayout.setOnClickListener(itemClickListener);
        viewHolder.shareLayout.setOnClickListener(itemClickListener);
        viewHolder.avatar.setOnClickListener(itemClickListener);
        viewHolder.composedVoiceLayout.setOnClickListener(itemClickListener);

        Log.e("shssjihs", items.get(position).getConvertStatus());
        // status "100" hides the converting indicator, any other value shows it animated
        if (items.get(position).getConvertStatus().equals("100")) {
            viewHolder.convertStatusLayout.setVisibility(View.GONE);

            // The drawable is cast to AnimationDrawable and driven only on API 21 and above; on
            // older releases the indicator's visibility still changes, but the animation is
            // neither started nor stopped.
            if (Build.VERSION.SDK_INT >= 21) {
                ((AnimationDrawable) viewHolder.animIcon.getDrawable()).stop();
            }

        } else {
            viewHolder.convertStatusLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 21) {
                ((AnimationDrawable) viewHolder.animIcon.getDrawable()).start();
            }
        }

        if (playback.selectedIndex == position) {
            viewHolder.progressParent.setVisibility(View.VISIBLE);
            // hasMore works as a one-shot flag: when it is false, the selected row plays the entry
            // animation and the flag flips to true, so later rebinds of that row do not replay it.
            if (!playback.hasMore) {
                viewHolder.progressLayout.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_t20));
                playback.hasMore = true;
            }
            // A recycled holder may come from a row without a voice, so the buttons are enabled
            // again here.
            viewHolder.startOrPauseLayout.setEnabled(true);
            viewHolder.startOrPauseText.setTextColor(this.context.getResources().getColor(R.color.c908d9b));
            viewHolder.composedVoiceLayout.setEnabled(true);
            viewHolder.composedVoiceText.setTextColor(this.context.getResources().getColor(R.color.c908d9b));
            viewHolder.composedVoiceIcon.setImageResource(R.drawable.ic_my_record);
            viewHolder.playButton.setImageResource(R.drawable.ic_my_pause);
            viewHolder.startOrPauseText.setText(this.context.getResources().getString(R.string.pause));
            // UTC stops the device time zone from shifting the millisecond values; for example,
            // pageIndex 65000 shows as 01:05.
            SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            viewHolder.currentTime.setText(timeFormat.format(Integer.valueOf(playback.pageIndex)));
            viewHolder.durationTime.setText(timeFormat.format(Integer.valueOf(playback.totalCount)));
            // For example, with max 100, pageIndex 45000 and totalCount 180000, the progress is
            // 25. When totalCount is 0 the update is skipped and the bar keeps its old value.
            if (playback.totalCount != 0) {
                viewHolder.progressBar.setProgress(viewHolder.progressBar.getMax() * playback.pageIndex / playback.totalCount);
            }
        } else {
            // An empty voice URL disables play and composed voice and greys their text and icons;
            // a non-empty URL re-enables both, undoing any disabled state left in a recycled
            // holder.
            if (items.get(position).getVoiceUrl().equals("")) {
                viewHolder.startOrPauseLayout.setEnabled(false);
                viewHolder.startOrPauseText.setTextColor(this.context.getResources().getColor(R.color.ceceef2));
                viewHolder.playButton.setImageResource(R.drawable.ic_play_enable);
                viewHolder.composedVoiceLayout.setEnabled(false);
                viewHolder.composedVoiceText.setTextColor(this.context.getResources().getColor(R.color.ceceef2));
                viewHolder.composedVoiceIcon.setImageResource(R.drawable.ic_my_record_enable);
            } else {
                viewHolder.startOrPauseLayout.setEnabled(true);
                viewHolder.startOrPauseText.setTextColor(this.context.getResources().getColor(R.color.c908d9b));
                viewHolder.playButton.setImageResource(R.drawable.ic_my_play);
                viewHolder.composedVoiceLayout.setEnabled(true);
                viewHolder.composedVoiceText.setTextColor(this.context.getResources().getColor(R.color.c908d9b));
                viewHolder.composedVoiceIcon.setImageResource(R.drawable.ic_my_record);
            }
            // Every non-selected row shows the play label and hides the progress area, whether or
            // not it has a voice.
            viewHolder.startOrPauseText.setText(this.context.getResources().getString(R.string.play));
            viewHolder.progressParent.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(items.get(position).getPhotoUrl(), viewHolder.avatar, imageOptions);

        // Clearing must come before addTagViews, because the scroll view would reject a second
        // direct child.
        if (viewHolder.tags.getChildCount() > 0) {
            for (int j = viewHolder.tags.getChildCount() - 1; j >= 0; j--) {
                viewHolder.tags.removeViewAt(j);
            }
        }
        addTagViews(items.get(position).getTags(), viewHolder.tags);

        viewHolder.date.setText(AppUtils.formatDate(items.get(position).getDate(), '/'));

        viewHolder.message.setText(items.get(position).getContent());

        viewHolder.mark.setText(items.get(position).getMark());
    }

    /**
     * Inflates the row against the parent without attaching it, since RecyclerView attaches the
     * view itself.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_item_mine_lv, parent, false));
    }

    /**
     * animIcon is private yet read by the enclosing adapter, which Java allows for nested classes.
     */
    public static final class VoiceViewHolder extends RecyclerView.ViewHolder {
        public RoundAngleImageView avatar;
        public ImageView composedVoiceIcon;
        public TextView composedVoiceText;
        public TextView currentTime;
        public LinearLayout composedVoiceLayout;
        public TextView date;
        public TextView durationTime;
        public TextView mark;
        public TextView message;
        public ProgressBar progressBar;
        public HorizontalScrollView tags;
        public LinearLayout startOrPauseLayout;
        public TextView startOrPauseText;
        public LinearLayout shareLayout;
        public ImageView playButton;
        public RelativeLayout buttonsParent;
        public RelativeLayout progressLayout;
        public RelativeLayout convertStatusLayout;
        private ImageView animIcon;
        public RelativeLayout progressParent;

        /**
         * Every id must exist in the item layout with the type it is cast to, and ivAnim's
         * drawable must be an AnimationDrawable for the API 21 branch in onBindViewHolder.
         */
        public VoiceViewHolder(View itemView) {
            super(itemView);
            buttonsParent = (RelativeLayout) itemView.findViewById(R.id.rlPbBtnsParent);
            composedVoiceIcon = (ImageView) itemView.findViewById(R.id.ivComposedVoice);
            playButton = (ImageView) itemView.findViewById(R.id.ivPlay);
            avatar = (RoundAngleImageView) itemView.findViewById(R.id.ivHead);
            message = (TextView) itemView.findViewById(R.id.tvMsg);
            date = (TextView) itemView.findViewById(R.id.tvDate);
            mark = (TextView) itemView.findViewById(R.id.tvMark);
            composedVoiceText = (TextView) itemView.findViewById(R.id.tvComposedVoice);
            tags = (HorizontalScrollView) itemView.findViewById(R.id.hsv);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.llShare);
            composedVoiceLayout = (LinearLayout) itemView.findViewById(R.id.llComposedVoice);
            startOrPauseLayout = (LinearLayout) itemView.findViewById(R.id.llStartOrPause);
            convertStatusLayout = (RelativeLayout) itemView.findViewById(R.id.rlConvertStatu);
            animIcon = (ImageView) itemView.findViewById(R.id.ivAnim);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.relaProgress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbProgress);
            currentTime = (TextView) itemView.findViewById(R.id.tvCurrentTime);
            startOrPauseText = (TextView) itemView.findViewById(R.id.tvStartOrPause);
            durationTime = (TextView) itemView.findViewById(R.id.tvDurationTime);
            progressParent= (RelativeLayout) itemView.findViewById(R.id.rllaProgressParmer);
        }
    }
}
