/*
 * Backs a province and city ListView grouped by pinyin initial. Each row shows a ProCityKV name,
 * with a guide header above it showing its initial. The header is visible only on the first row of
 * a run of equal initials. Runs form only when items is already ordered by initial, because each
 * row is compared only with the row before it. Name clicks go through ProCityClickListener with
 * the row position.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.utils.xml.ProCityKV;

import java.util.List;

/**
 * 省份城市列表适配器
 * */
public final class ProCityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Read by reference; getView also reads the previous entry, so the order of this list decides
     * where headers appear.
     */
    private List<ProCityKV> items;
    OnItemClickListener listener;

    public ProCityAdapter(LayoutInflater inflater,
            List<ProCityKV> items,
            OnItemClickListener listener) {
        this.inflater = inflater;
        this.items = items;
        this.listener = listener;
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
        ProCityViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ProCityViewHolder();
            convertView = inflater.inflate(R.layout.lay_lv_pro_city_item, null);
            viewHolder.guideText = (TextView) convertView.findViewById(R.id.tvGuide);
            viewHolder.guideLayout = (LinearLayout) convertView.findViewById(R.id.llGuide);
            viewHolder.proCityText = (TextView) convertView.findViewById(R.id.tvProCity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProCityViewHolder) convertView.getTag();
        }
        //获取首字母
        char pinTag = items.get(position).getPinyinInitial();
        // The guide text is set on every row, even when the header ends up hidden, so a recycled
        // row never shows a stale letter.
        viewHolder.guideText.setText(String.valueOf(pinTag));
        // For initials A, A, B, row 0 shows its header because it comes first, row 1 hides it
        // since it matches A, and row 2 shows it because B differs.
        if (position == 0) {
            viewHolder.guideLayout.setVisibility(View.VISIBLE);
        } else {
            //不同时，显示guide
            if (pinTag != items.get(position - 1).getPinyinInitial()) {
                // Visibility is set in both branches because a recycled row may carry the opposite
                // state from its last position.
                viewHolder.guideLayout.setVisibility(View.VISIBLE);
            } else {//相同时，则不显示
                viewHolder.guideLayout.setVisibility(View.GONE);
            }
        }
        viewHolder.proCityText.setText(items.get(position).getName());
        viewHolder.proCityText.setOnClickListener(
        new ProCityClickListener(this, position));
        return convertView;
    }

    final class ProCityViewHolder {
        private TextView guideText;
        private LinearLayout guideLayout;
        private TextView proCityText;
    }
}
