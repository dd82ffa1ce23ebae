/*
 * Backs the conversation list with one row per ImTextDb message. Each row is paired with the
 * OtherUserInfo whose uid equals the message's other party for currentUserId, found by a linear
 * scan of users. A matched row shows avatar, nickname, gender, follow state and the collect and
 * delete actions; an unmatched row hides those parts and clears the avatar and nickname. The
 * unread badge comes from unreadCounts, keyed by the same other-party uid and replaced as a whole
 * through updateUnreadCounts. All clickable parts of a row share one MessageClickListener, which
 * reports the row position to the OnItemClickListener.
 */
package com.brivofen.bz.loreley.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.bz.loreley.view.BadgeView;
import com.brivofen.bz.loreley.view.CircleImageView;
import com.brivofen.loreley.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息界面会话列表适配器
 * */
public final class MessageAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getItem read it directly, so the row count always equals
     * messages.size().
     */
    private ArrayList<ImTextDb> messages;
    private List<OtherUserInfo> users;
    private LayoutInflater inflater;
    /**
     * Passed to getOtherUid so each message yields the uid of the party that is not the current
     * user. That uid is both the users lookup key and the unreadCounts key.
     */
    private String currentUserId;
    private DisplayImageOptions imageOptions;
    /**
     * The adapter's own map, filled by copying in updateUnreadCounts, so later edits to the
     * caller's map do not show. A uid missing from it draws no badge.
     */
    private Map<String, Integer> unreadCounts = new HashMap<String, Integer>();
    /**
     * Package-private so MessageClickListener can read it when a click arrives.
     */
    OnItemClickListener listener;

    public MessageAdapter(LayoutInflater inflater,
            ArrayList<ImTextDb> messages,
            List<OtherUserInfo> users, String currentUserId,
            OnItemClickListener listener) {
        this.inflater = inflater;
        this.messages = messages;
        this.users = users;
        this.listener = listener;
        this.currentUserId = currentUserId;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .showImageOnFail(R.drawable.ic_download_failed)//设置图片加载/解码过程中错误时候显示的图片
                .build();
    }

    /**
     * 获取消息列表
     * */
    public final ArrayList<ImTextDb> getMessages() {
        return messages;
    }

    /**
     * 更新未读消息数
     * */
    public final void updateUnreadCounts(Map<String, Integer> unreadCounts) {
        super.notifyDataSetChanged();
        // The map is cleared before putAll, so a uid missing from the new map loses its old count
        // instead of keeping a stale badge.
        this.unreadCounts.clear();
        this.unreadCounts.putAll(unreadCounts);
        // Redraws the rows so getView reads the counts just copied in.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount(){
        return messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public final long getItemId(int position){
        // The position doubles as the id, so ids are unique only within the current order of
        // messages.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.lay_item_swip_msg_collect_del, null);
            viewHolder.leftViews = (RelativeLayout) convertView.findViewById(R.id.rlLeftViews);
            viewHolder.collectText = (TextView) convertView.findViewById(R.id.tvCollectionOrNot);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.tvDeleteSession);
            viewHolder.msgText = (TextView) convertView.findViewById(R.id.tvMsg);
            viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.tvNickName);
            viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.ivHead);
            // The badge is attached to this placeholder view and not to the avatar.
            viewHolder.badgeTarget = convertView.findViewById(R.id.vBadgeLeap);
            //未读消息角标
            viewHolder.badgeView = new BadgeView(inflater.getContext());
            // The badge is built and styled once per inflated row and kept in the holder; each
            // bind only changes its text.
            viewHolder.badgeView.setTargetView(viewHolder.badgeTarget);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.badgeView.getLayoutParams();
            viewHolder.badgeView.setLayoutParams(layoutParams);
            viewHolder.badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            viewHolder.badgeView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
            viewHolder.badgeView.setShadowLayer(2, -1, -1, Color.GRAY);
            viewHolder.badgeView.setText(null);
            viewHolder.badgeView.setTextSize(10);
            viewHolder.badgeView.setTextColor(Color.WHITE);
            viewHolder.badgeView.setEnabled(false);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.ivSex);
            viewHolder.attentionIcon = (ImageView) convertView.findViewById(R.id.ivFollowOrNot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder)convertView.getTag();
        }
        // One listener serves leftViews, collectText and deleteText. Position goes out as both int
        // arguments, so the receiver must tell the actions apart by the clicked view.
        MessageClickListener viewClickListener =
        new MessageClickListener(this, position);
        viewHolder.leftViews.setOnClickListener(viewClickListener);
        //显示时间
        viewHolder.dateText.setText(AppUtils.formatTime(messages.get(position).getTime()));
        //显示消息
        viewHolder.msgText.setText(messages.get(position).getContent());
        //遍历其他用户信息
        int j;
        // j lives outside the loop so the code after it can detect a miss. For example, with three
        // users and no uid match, j ends at 3, which equals users.size(), and the hiding branch
        // runs.
        for (j = 0; j < users.size(); j++) {
            String fromId = messages.get(position).getOtherUid(currentUserId);
            //找到对应的用户，如果找到，则进行对应的数据显示
            if (fromId.equals(users.get(j).getUid())) {
                //显示性别图标
                viewHolder.sexIcon.setVisibility(View.VISIBLE);
                //显示收藏
                viewHolder.collectText.setVisibility(View.VISIBLE);
                //显示删除会话
                viewHolder.deleteText.setVisibility(View.VISIBLE);
                //显示关注与否图标
                viewHolder.attentionIcon.setVisibility(View.VISIBLE);
                //设置收藏可点击
                viewHolder.collectText.setEnabled(true);
                //设置删除会话可点击
                viewHolder.deleteText.setEnabled(true);
                //设置取消收藏的点击监听
                viewHolder.collectText.setOnClickListener(viewClickListener);
                //设置删除会话的点击监听
                viewHolder.deleteText.setOnClickListener(viewClickListener);

                //该用户不可收藏与删除
                if (AppUtils.isProtectedUser(fromId)) {
                    // INVISIBLE rather than GONE keeps the space of both buttons, so a protected
                    // user's row keeps the same layout as other rows.
                    viewHolder.deleteText.setVisibility(View.INVISIBLE);
                    viewHolder.collectText.setVisibility(View.INVISIBLE);
                } else {//其他可以
                    //显示删除会话
                    viewHolder.deleteText.setVisibility(View.VISIBLE);
                    //显示取消收藏
                    viewHolder.collectText.setVisibility(View.VISIBLE);
                }
                //不同状态，显示不同文字与图标
                if (users.get(j).getIsFollowed() == 1) {//显示取消收藏
                    //更改关注或收藏的位置权重
                    LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) viewHolder.collectText.getLayoutParams();
                    // Followed rows split the collect and delete widths 3:2, and other rows split
                    // them 1:1. Both weights are set on every bind because a recycled row still
                    // carries the weights of the user it showed before.
                    layoutParams.weight = 3;
                    viewHolder.collectText.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) viewHolder.deleteText.getLayoutParams();
                    layoutParams.weight = 2;
                    viewHolder.deleteText.setLayoutParams(layoutParams);
                    viewHolder.attentionIcon.setImageResource(R.drawable.ic_attention_yes);
                    viewHolder.collectText.setText(inflater.getContext()
                    .getResources().getString(R.string.cancelCollection));
                } else {//显示收藏
                    //更改关注或收藏的位置权重
                    LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) viewHolder.collectText.getLayoutParams();
                    layoutParams.weight = 1;
                    viewHolder.collectText.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) viewHolder.deleteText.getLayoutParams();
                    layoutParams.weight = 1;
                    viewHolder.deleteText.setLayoutParams(layoutParams);
                    viewHolder.attentionIcon.setImageResource(R.drawable.ic_attention_no);
                    viewHolder.collectText.setText(inflater.getContext()
                    .getResources().getString(R.string.collect));
                }
                //显示头像
                ImageLoader.getInstance().displayImage(users.get(j).getAvatarUrl(),
                viewHolder.headImage, imageOptions);
                //显示昵称
                viewHolder.nickNameText.setText(users.get(j).getNickname());
                //根据性别，显示对应的图标
                if (1 == users.get(j).getGender()) {
                    viewHolder.sexIcon.setImageResource(R.drawable.ic_male_small);
                } else {
                    viewHolder.sexIcon.setImageResource(R.drawable.ic_female_small);
                }
                // Stops at the first matching uid, so if a uid appears twice the earlier user
                // wins. It also leaves j below users.size(), which skips the not-found branch.
                break;
            }
        }
        //未找到对应用户时，隐藏性别、关注图标及收藏、删除按钮
        if (j == users.size()) {
            //隐藏性别图标
            viewHolder.sexIcon.setVisibility(View.GONE);
            //隐藏收藏按钮
            viewHolder.collectText.setVisibility(View.GONE);
            //隐藏删除按钮
            viewHolder.deleteText.setVisibility(View.GONE);
            //隐藏关注图标
            viewHolder.attentionIcon.setVisibility(View.GONE);
            //设置取消收藏不可点击
            viewHolder.collectText.setEnabled(false);
            //设置删除会话不可点击
            viewHolder.deleteText.setEnabled(false);
            //清除复用行上一个用户的头像与昵称
            ImageLoader.getInstance().displayImage(null, viewHolder.headImage, imageOptions);
            // Clearing both fields matters because a recycled row would otherwise keep the
            // previous user's avatar and nickname.
            viewHolder.nickNameText.setText(null);
        }
        //设置未读消息数
        if (unreadCounts.containsKey(messages.get(position).getOtherUid(currentUserId))) {
            // Reads the count for the same other-party uid that the users scan matched on.
            int unreadCount =
            unreadCounts.get(messages.get(position).getOtherUid(currentUserId));
            if (unreadCount > 0) {
                // A count of 100 or more shows the fixed text "99+"; for example, 150 shows "99+"
                // and 42 shows 42. A count of 0 or less clears the badge.
                if (unreadCount >= 100) {
                    viewHolder.badgeView.setText("99+");
                } else {
                    viewHolder.badgeView.setBadgeCount(unreadCount);
                }
            } else {
                viewHolder.badgeView.setText(null);
            }
        } else {
            // A missing key also clears the badge, so a recycled row never keeps the count of the
            // conversation it showed before.
            viewHolder.badgeView.setText(null);
        }
        return convertView;
    }

    /**
     * Holds a row's child views and its BadgeView, which is created once per row view and reused
     * on every rebind.
     */
    final class MessageViewHolder {
        private View badgeTarget;
        private BadgeView badgeView;
        private RelativeLayout leftViews;
        private TextView collectText;//收藏图标与文字区域
        private TextView dateText;
        private TextView deleteText;
        private TextView msgText;
        private TextView nickNameText;
        private CircleImageView headImage;
        private ImageView sexIcon;//性别图标
        private ImageView attentionIcon;//关注与否图标
    }
}
