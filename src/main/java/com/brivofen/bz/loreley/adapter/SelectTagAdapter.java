/*
 * Backs a single-choice ListView of strings. Every row shows its text, and only the row whose
 * index equals selectedPosition shows the select icon. selectedPosition is set in the constructor,
 * and no shown code changes it afterwards. Row clicks go through SelectTagClickListener to the
 * OnItemClickListener.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.music.loreley.R;

import java.util.List;

/**
 * 列表类型适配器
 * */
public final class SelectTagAdapter extends BaseAdapter {
    private List<String> items;
    private LayoutInflater inflater;
    OnItemClickListener listener;
    /**
     * Compared with each row's index on every bind. A value outside 0 to count-1, such as -1,
     * marks no row.
     */
    private int selectedPosition;

    public SelectTagAdapter(List<String> items,
            LayoutInflater inflater,
            OnItemClickListener listener,
            int selectedPosition) {
        this.items = items;
        this.inflater = inflater;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Unlike the row id, this returns the row's actual string.
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SelectTagViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new SelectTagViewHolder();
            convertView = inflater.inflate(R.layout.lay_item_select_tag, null);
            viewHolder.signText = (TextView) convertView.findViewById(R.id.tvSign);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
            viewHolder.tagLayout = (RelativeLayout) convertView.findViewById(R.id.rlPhotoTag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectTagViewHolder) convertView.getTag();
        }
        // Built on every bind so a recycled row reports its current position.
        SelectTagClickListener onClickListener =
        new SelectTagClickListener(this, position);
        // With selectedPosition 2, row 2 shows the icon and every other row sets it GONE. Both
        // branches run so a recycled row drops an icon left from its old position.
        if (selectedPosition == position) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        viewHolder.tagLayout.setOnClickListener(onClickListener);
        viewHolder.signText.setText(items.get(position));
        return convertView;
    }

    public final class SelectTagViewHolder {
        public RelativeLayout tagLayout;
        public ImageView selectIcon;
        public TextView signText;
    }
}
