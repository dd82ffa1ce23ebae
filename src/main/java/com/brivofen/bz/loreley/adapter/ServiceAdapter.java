/*
 * Fills a grid of service icons loaded by ImageLoader. A parallel checked list decides whether
 * each cell shows its tag icon. Views are recycled through a ServiceHolder stored as the view tag.
 * checked must have an entry for every item index, and each entry must be non-null because it is
 * unboxed.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.ImageData;

import java.util.List;

/**
 * 服务列表
 */
public final class ServiceAdapter extends BaseAdapter {
    private List<ImageData> items;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    /** 是否做选择标记 */
    private List<Boolean> checked;

    public ServiceAdapter(List<ImageData> items, LayoutInflater inflater, List<Boolean> checked) {
        this.inflater = inflater;
        this.items = items;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        this.checked = checked;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ServiceHolder holder;
        // A new view is inflated only when there is none to recycle. The holder is stored in the
        // view's tag so a reused view skips findViewById.
        if (convertView == null) {
            holder = new ServiceHolder();
            convertView = inflater.inflate(R.layout.lay_item_mine_gv_service, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ivMineGvItemService);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.ivMineGvItemServiceTag);
            convertView.setTag(holder);
        } else {
            holder = (ServiceHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(
                items.get(position).getIconUrl(), holder.icon, options);
        // Reads the flag at the same index as the item. The tag icon is set both ways because a
        // recycled cell may still show the previous state.
        if (checked.get(position)) {
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps a cell's icon and tag icon. It is attached to the cell view through setTag.
     */
    final class ServiceHolder {
        /** 服务图标 */
        private ImageView icon;
        private ImageView tagIcon;
    }
}
