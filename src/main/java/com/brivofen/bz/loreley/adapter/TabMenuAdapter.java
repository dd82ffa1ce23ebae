/*
 * Backs a short ListView menu in which row i shows titles[i] with the icon iconIds[i]. A click on
 * the icon area goes through a TabMenuClickListener built with the row position.
 */
package com.brivofen.bz.loreley.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.music.loreley.R;

public final class TabMenuAdapter extends BaseAdapter {
    OnItemClickListener listener;
    private String[] titles;
    private Context context;
    /**
     * Index-aligned with titles and holds two entries, so titles may have at most two items or
     * getView will go out of bounds.
     */
    private int[] iconIds =
    {R.drawable.ic_photo, R.drawable.ic_record};
    public TabMenuAdapter(Context context, String[] titles,
            OnItemClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // The row count comes from titles, not from iconIds, which is why the two must stay the
        // same length.
        return titles.length;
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
        TabMenuViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TabMenuViewHolder();
            convertView = LayoutInflater.from(context)
            .inflate(R.layout.lay_item_tab_addview_lv, null);
            viewHolder.iconLayout = (RelativeLayout) convertView
            .findViewById(R.id.rlIco);
            viewHolder.iconImage = (ImageView) convertView
            .findViewById(R.id.ivIco);
            viewHolder.titleText = (TextView) convertView
            .findViewById(R.id.tvText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TabMenuViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(titles[position]);
        // The icon is set as the view's background, not its image source.
        viewHolder.iconImage.setBackgroundResource(iconIds[position]);
        // A new listener is built on every bind so a recycled row reports its current position.
        viewHolder.iconLayout.setOnClickListener(new TabMenuClickListener(this, position));
        return convertView;
    }

    final class TabMenuViewHolder {
        private RelativeLayout iconLayout;
        private TextView titleText;
        private ImageView iconImage;
    }
}
