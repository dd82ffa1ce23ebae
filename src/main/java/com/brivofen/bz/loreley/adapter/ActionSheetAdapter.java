/*
 * Fills a ListView with action-sheet rows built from parallel arrays, where titles[i],
 * textColors[i] and backgroundColors[i] describe row i. Each row's click goes through
 * ActionSheetItemClickListener to the shared listener together with the row's position.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.view.UITextView;

public final class ActionSheetAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] titles;
    private int[] textColors;
    private int[] backgroundColors;
    OnItemClickListener listener;

    public ActionSheetAdapter(LayoutInflater _inflater, String[] _titles, int[] _textColors, int[] _backgroundColors, OnItemClickListener _listener) {
        textColors = _textColors;
        inflater = _inflater;
        titles = _titles;
        backgroundColors = _backgroundColors;
        listener = _listener;
    }

    @Override
    public final int getCount() {
        // Rows appear only when titles and textColors have equal lengths; for example, 3 titles
        // with 2 text colors give 0 rows. backgroundColors is not compared here, but getView
        // indexes it by position, so it needs an entry for every title.
        return titles.length == textColors.length ? titles.length : 0;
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
        // backgroundColors holds color resource ids that are resolved through the inflater's
        // context, while textColors holds ready color values that go straight to setTextColor.
        View v = convertView;
        if (convertView == null) {
            v = inflater.inflate(R.layout.lay_item_action_sheet_only_lv, null);
        }
        ((UITextView) v).setUnpressedColor(inflater.getContext().getResources().getColor(backgroundColors[position]));
        ((UITextView) v).setText(titles[position]);
        ((UITextView) v).setTextColor(textColors[position]);
        v.setOnClickListener(new ActionSheetItemClickListener(this, position));
        return v;
    }
}
