/*
 * Handles taps on the photo tag list: a tap on a group header expands or collapses it, and a tap
 * on a single tag toggles its selection, updating the stored flags and count and restyling the
 * visible tag view. Selected tags across all groups are capped at ten.
 */
package com.brivofen.loreley.act;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.adapter.PhotoTagAdapter;

final class PhotoTagListItemClickListener implements OnItemClickListener {
    final PhotoTagListAct activity;

    PhotoTagListItemClickListener(PhotoTagListAct photoTagListAct) {
        this.activity = photoTagListAct;
    }

    @Override
    public final void onItemClick(View view, int position, int childIndex) {
        // childIndex -1 means the row itself was tapped; only the group header view id is acted
        // on.
        if (childIndex == -1) {
            switch (view.getId()) {
                case R.id.rlTagGroup:
                    activity.onTagClicked(position);
                    break;
            }
        } else {
            // The row's view is found among the RecyclerView's children by its offset from the
            // first visible item, so this needs a LinearLayoutManager; a row above the first
            // visible one is ignored.
            int first = ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (position - first >= 0) {
                View childView = activity.recyclerView.getChildAt(position - first);
                // A new holder is built on the child view just to reach its tag layout and count
                // text.
                PhotoTagAdapter.TagViewHolder holder = new PhotoTagAdapter.TagViewHolder(childView);
                if (!activity.checkStates.get(position).getCheckedFlags()[childIndex]) {
                    int total = 0;
                    // Counts are summed over every group, so the cap is shared: with 9 selected
                    // one more is allowed, and at 10 the next attempt only shows a toast.
                    for (int i = 0; i < activity.checkStates.size(); i++) {
                        total += activity.checkStates.get(i).getCount();
                    }
                    if (total < 10) {
                        activity.checkStates.get(position).setCount(activity.checkStates.get(position).getCount() + 1);
                        activity.checkStates.get(position).getCheckedFlags()[childIndex] = true;
                        holder.flowLayout.getChildAt(childIndex).setBackgroundResource(R.drawable.shape_arc5_c_908d9b_solid);
                        ((TextView) holder.flowLayout.getChildAt(childIndex)).setTextColor(activity.getResources().getColor(R.color.cWhite));
                    } else {
                        activity.showToast(activity.getResources().getString(R.string.tagtoolong));
                    }
                } else {
                    // Deselecting is never capped.
                    activity.checkStates.get(position).setCount(activity.checkStates.get(position).getCount() - 1);
                    activity.checkStates.get(position).getCheckedFlags()[childIndex] = false;
                    holder.flowLayout.getChildAt(childIndex).setBackgroundResource(R.drawable.shape_arc5_c_908d9b);
                    ((TextView) holder.flowLayout.getChildAt(childIndex)).setTextColor(activity.getResources().getColor(R.color.c908d9b));
                }
                // The count badge is hidden at zero and otherwise shows the group's selected
                // count.
                if (activity.checkStates.get(position).getCount() == 0) {
                    holder.countText.setVisibility(View.GONE);
                } else {
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText("" + activity.checkStates.get(position).getCount());
                }
            }
        }
    }
}
