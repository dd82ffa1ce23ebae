package com.brivofen.bz.loreley.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.music.loreley.R;

import java.util.List;

/**
 * Shows titles with an optional check icon per row. When checkedStates is non-null, it must have
 * exactly one entry per title.
 */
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
        // A null states list shows every title and never changes icon visibility. A size mismatch
        // shows no rows.
        if (checkedStates != null) {
            return checkedStates.size() == titles.length ? titles.length : 0;
        } else {
            return titles.length;
        }
    }

    public final Object getItem(int arg0) {
        return null;
    }

    public final long getItemId(int arg0) {
        return 0;
    }

    public final View getView(int arg0, View arg1, ViewGroup arg2) {
        CheckableViewHolder viewHolder;
        // Reused row views carry their holder in the view tag, so lookups run only on first
        // inflation.
        if (arg1 == null) {
            viewHolder = new CheckableViewHolder();
            arg1 = inflater.inflate(R.layout.lay_item_title_img_lv, null);
            viewHolder.title = (TextView) arg1.findViewById(R.id.tvTitle);
            viewHolder.checkIcon = (ImageView) arg1.findViewById(R.id.ivSelected);
            viewHolder.divider = arg1.findViewById(R.id.vLine);
            arg1.setTag(viewHolder);
        } else {
            viewHolder = (CheckableViewHolder) arg1.getTag();
        }
        if (checkedStates != null) {
            if (checkedStates.get(arg0).booleanValue()) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        }
        // The last row hides its divider, and every other row shows it.
        if (arg0 == titles.length - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.checkIcon.setImageResource(imageRes);
        viewHolder.title.setText(titles[arg0]);
        // Only the title text gets the click listener, not the whole row.
        viewHolder.title.setOnClickListener(new CheckableItemClickListener(this, arg0));
        return arg1;
    }

    final class CheckableViewHolder {
        private TextView title;
        private ImageView checkIcon;
        private View divider;

        CheckableViewHolder() {
        }
    }
}
