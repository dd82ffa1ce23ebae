/*
 * Lets the user pick at most one music style, toggling it off when the same style is clicked
 * again.
 */
package com.brivofen.loreley.act;

import android.view.View;

import com.brivofen.bz.loreley.adapter.OnItemClickListener;

final class MusicTypeItemClickListener implements OnItemClickListener {
    final MusicTypeAct activity;

    MusicTypeItemClickListener(MusicTypeAct musicTypeAct) {
        this.activity = musicTypeAct;
    }

    @Override
    public final void onItemClick(View view, int position, int childIndex) {
        // -1 means no row was clicked yet; otherwise the previous row is redrawn so it loses its
        // highlight.
        if (activity.selectedIndex == -1) {
            activity.selectedIndex = position;
        } else {
            activity.adapter.notifyItemChanged(activity.selectedIndex);
            activity.selectedIndex = position;
        }

        // Selection compares style codes: clicking a row whose code equals selectedStyle clears
        // code and name to empty while selectedIndex still moves there, so clicking row 2 twice
        // selects then clears its style.
        if (activity.selectedStyle.equals(activity.styles.get(position).getSecond())) {
            activity.selectedStyle = "";
            activity.selectedStyleName = "";
        } else {
            activity.selectedStyle = activity.styles.get(position).getSecond();
            activity.selectedStyleName = activity.styles.get(position).getFirst();
        }

        activity.adapter.notifyItemChanged(position);
    }

}
