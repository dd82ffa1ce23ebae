/*
 * Backs a ListView of collected users, with one row per entry of the users list. Each row shows
 * that user's avatar, nickname, time, gender icon and follow state. The list is read by reference
 * on every getCount and getView call, so a change to it only shows after notifyDataSetChanged. A
 * row's views are found once and kept in a CollectUserViewHolder stored as the row's tag. The
 * collect text sends clicks through a CollectUserClickListener bound to the row's current
 * position.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.bz.loreley.view.CircleImageView;

import java.util.List;

/**
 * 收藏用户的适配器
 * */

public final class CollectUserAdapter extends BaseAdapter {
    /**
     * Held by reference and not copied; its size is the row count, and getView reads
     * users.get(position) afresh on every bind.
     */
    private List<OtherUserInfo> users;
    private LayoutInflater inflater;
    /**
     * Package-private so CollectUserClickListener can read it at click time; it may be null, and
     * that listener checks before calling it.
     */
    OnItemClickListener listener;
    /**
     * Built once in the constructor and shared by every row's avatar load, so all rows use the
     * same cache and failure image.
     */
    private DisplayImageOptions imageOptions;//图片加载配置
    public CollectUserAdapter(LayoutInflater inflater, List<OtherUserInfo> users,
            OnItemClickListener listener) {
        this.inflater = inflater;
        this.users = users;
        this.listener = listener;
        //图片加载配置
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .showImageOnFail(R.drawable.ic_download_failed)//设置图片加载/解码过程中错误时候显示的图片
                .build();
    }

    /**
     * Returns the same list the adapter draws from, so edits made through it change the rows once
     * notifyDataSetChanged is called.
     */
    public final List<OtherUserInfo> getUsers() {
        return users;
    }

    @Override
    public final int getCount() {
        return users.size();
    }

    /**
     * Returns no item; code that needs a row's user reads getUsers().get(position) instead.
     */
    @Override
    public final Object getItem(int position){
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart; the position passed to the click
     * listener is what identifies a row.
     */
    @Override
    public final long getItemId(int position){
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CollectUserViewHolder viewHolder = null;
        // Only a fresh row is inflated and searched for its child views. A recycled row reuses the
        // holder from its tag, so findViewById runs once per row view.
        if (convertView == null) {
            viewHolder = new CollectUserViewHolder();
            convertView = inflater.inflate(R.layout.lay_item_swip_collect_del, null);
            viewHolder.collectText = (TextView) convertView.findViewById(R.id.tvCollectionOrNot);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.tvNickName);
            viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.ivHead);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.ivSex);
            viewHolder.attentionIcon = (ImageView) convertView.findViewById(R.id.ivFollowOrNot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectUserViewHolder)convertView.getTag();
        }

        // A new listener is made on every bind because a recycled row may now show a different
        // position. Capturing the current position keeps clicks pointing at the user shown.
        CollectUserClickListener viewClickListener =
        new CollectUserClickListener(this, position);
        //收藏或取消收藏的点击回调
        viewHolder.collectText.setOnClickListener(viewClickListener);
        //显示时间
        viewHolder.dateText.setText(users.get(position).getTime());
        //显示性别图标
        viewHolder.sexIcon.setVisibility(View.VISIBLE);
        //显示关注与否图标
        viewHolder.attentionIcon.setVisibility(View.VISIBLE);
        // Only the value 1 counts as followed, giving ic_attention_yes and the cancelCollection
        // text. Any other value, for example 0, gives ic_attention_no and the collect text.
        if (users.get(position).getIsFollowed() == 1) {//显示取消收藏字样
            viewHolder.attentionIcon.setImageResource(R.drawable.ic_attention_yes);
            viewHolder.collectText.setText(inflater.getContext()
            .getResources().getString(R.string.cancelCollection));
        } else {//显示收藏字样
            viewHolder.attentionIcon.setImageResource(R.drawable.ic_attention_no);
            viewHolder.collectText.setText(inflater.getContext()
            .getResources().getString(R.string.collect));
        }
        //显示头像
        ImageLoader.getInstance().displayImage(users.get(position).getAvatarUrl(),
        viewHolder.headImage, imageOptions);
        //显示昵称
        viewHolder.nickNameText.setText(users.get(position).getNickname());
        //根据性别，显示对应的图标
        if (1 == users.get(position).getGender()) {
            // Only gender 1 gets the male icon; every other value, 0 or 2 alike, falls to the
            // female icon.
            viewHolder.sexIcon.setImageResource(R.drawable.ic_male_small);
        } else {
            viewHolder.sexIcon.setImageResource(R.drawable.ic_female_small);
        }
        return convertView;
    }


    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so rebinding a recycled row needs no further lookups.
     */
    final class CollectUserViewHolder {
        private CircleImageView headImage;
        private TextView nickNameText;
        private TextView dateText;
        private TextView collectText;//收藏图标与文字区域
        private ImageView sexIcon;//性别图标
        private ImageView attentionIcon;//关注与否图标
    }
}
