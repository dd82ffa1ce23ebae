/*
 * Lists titles with an optional check icon per row. When checkedStates is given, it decides which
 * rows show the imageRes icon, and a click on a title goes through CheckableItemClickListener to
 * the shared listener. Each inflated row keeps its looked-up views in a CheckableViewHolder stored
 * as the view's tag, which is how recycled rows skip findViewById.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.music.loreley.R;

import java.util.List;

public final class CheckableListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Boolean> checkedStates;
    private String[] titles;
    private int imageRes;
    OnItemClickListener listener;

    public CheckableListAdapter(LayoutInflater _inflater, String[] _titles, List<Boolean> _states, int _imgRes, OnItemClickListener _listener) {
        inflater = _inflater;
        checkedStates = _states;
        titles = _titles;
        imageRes = _imgRes;
        listener = _listener;
    }

    public final int getCount() {
        // With states present, their count must match the titles or the list is empty; for
        // example, 4 titles and 3 states give 0 rows. Without states, every title is shown.
        if (checkedStates != null) {
            return checkedStates.size() == titles.length ? titles.length : 0;
        } else {
            return titles.length;
        }
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CheckableViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CheckableViewHolder();
            convertView = inflater.inflate(R.layout.lay_item_title_img_lv, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.ivSelected);
            viewHolder.divider = convertView.findViewById(R.id.vLine);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckableViewHolder) convertView.getTag();
        }
        // When checkedStates is null, the icon's visibility is left as the layout or a recycled
        // row last set it.
        if (checkedStates != null) {
            if (checkedStates.get(position).booleanValue()) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        }
        // Only the last title hides its divider; any other row, including a recycled last row,
        // shows it again.
        if (position == titles.length - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.checkIcon.setImageResource(imageRes);
        viewHolder.title.setText(titles[position]);
        // The listener sits on the title view rather than the whole row, and a new one is made on
        // each bind so it carries the current position.
        viewHolder.title.setOnClickListener(new CheckableItemClickListener(this, position));
        return convertView;
    }

    final class CheckableViewHolder {
        private TextView title;
        private ImageView checkIcon;
        private View divider;

        CheckableViewHolder() {
        }
    }
}
