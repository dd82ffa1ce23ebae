/*
 * Lists exchange records, with two avatars and nicknames side by side, a time and a delete button.
 * The type string chosen at construction decides which side of the row shows the record's own
 * picture and nickname and which shows the exchange partner's. All three clickable views in a row
 * share one ExchangeClickListener, which reports the row position to the OnItemClickListener. The
 * caller tells the actions apart by the clicked view. removeItem is called from outside, typically
 * after a delete click.
 */
package com.brivofen.bz.loreley.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.ExchangeData;
import com.brivofen.bz.loreley.view.RoundAngleImageView;

import java.util.List;

/**
 * 交换信息的列表展示
 */
public final class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** 展示列表的分类 */
    String type;
    /** 交换信息的列表 */
    List<ExchangeData> items;
    /** 点击回调 */
    OnItemClickListener listener;
    /** 展示图片的settings */
    private DisplayImageOptions options;

    /**
     * Rebinds the rows after the removed one so that their listeners, which capture positions at
     * bind time, point at the shifted items.
     */
    public final void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * type must be non-null because onBindViewHolder calls equals on it. The image options show a
     * placeholder while loading and a failure image when the load fails or the URL is empty.
     * EXACTLY scales the decoded bitmap to the target view size.
     */
    public ExchangeAdapter(List<ExchangeData> items, String type, OnItemClickListener listener) {
        this.type = type;
        this.items = items;
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_image_deafult)
                .showImageOnFail(R.drawable.ic_download_failed)
                .showImageForEmptyUri(R.drawable.ic_download_failed)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExchangeHolder holder1 = (ExchangeHolder) holder;
        // One listener serves both avatars and the delete button. It carries this bind's position,
        // so rows must be rebound after a removal.
        ExchangeClickListener listener = new ExchangeClickListener(this, position);
        holder1.leftImage.setOnClickListener(listener);
        holder1.rightImage.setOnClickListener(listener);
        holder1.deleteView.setOnClickListener(listener);
        // When type is "1", the record's own picture and nickname go on the left and the partner's
        // on the right. Any other type swaps them.
        if (type.equals("1")) {
            ImageLoader.getInstance().displayImage(items.get(position).getPicThumbUrl(),
                    holder1.leftImage, options);
            ImageLoader.getInstance().displayImage(items.get(position).getExPicThumbUrl(),
                    holder1.rightImage, options);
            holder1.leftName.setText(items.get(position).getNickname());
            holder1.rightName.setText(items.get(position).getExNickname());
        } else {
            ImageLoader.getInstance().displayImage(items.get(position).getPicThumbUrl(),
                    holder1.rightImage, options);
            ImageLoader.getInstance().displayImage(items.get(position).getExPicThumbUrl(),
                    holder1.leftImage, options);
            holder1.rightName.setText(items.get(position).getNickname());
            holder1.leftName.setText(items.get(position).getExNickname());
        }
        // The time string is shown exactly as stored, with no formatting.
        holder1.timeView.setText(items.get(position).getTime());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExchangeHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lay_item_exchange, parent, false)
        );
    }

    /**
     * Keeps the row's views so that binding avoids repeated findViewById calls. The fields are
     * read directly by the enclosing adapter.
     */
    public static final class ExchangeHolder extends RecyclerView.ViewHolder {
        /** 左边头像 */
        private RoundAngleImageView leftImage;
        /** 右边头像 */
        private RoundAngleImageView rightImage;
        /** 左边昵称 */
        private TextView leftName;
        /** 右边昵称 */
        private TextView rightName;
        /** 时间 */
        private TextView timeView;
        /** 交换删除按钮 */
        private TextView deleteView;

        public ExchangeHolder(View itemView) {
            super(itemView);
            leftImage = (RoundAngleImageView) itemView.findViewById(R.id.ivPhotoLeft);
            rightImage = (RoundAngleImageView) itemView.findViewById(R.id.ivPhotoRight);
            leftName = (TextView) itemView.findViewById(R.id.tvNameLeft);
            rightName = (TextView) itemView.findViewById(R.id.tvNameRight);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            deleteView = (TextView) itemView.findViewById(R.id.tvDelete);
        }
    }
}
