/*
 * Finishes a row collapse started by ImageListFrag.startRowAnimation. When the animation ends, it
 * hides the row's progress panel, marks no panel open in the shared playState and notifies the
 * adapter at the row's position.
 */
package com.brivofen.bz.loreley.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.brivofen.bz.loreley.adapter.ActivitiesAdapter.ActivitiesViewHolder;

/**
 * Hides the item's progress row once its collapse animation has ended.
 *
 * <pre>
 *   CALLS - owner.adapter.notifyItemRemoved
 *           owner.adapter.notifyItemInserted
 * </pre>
 */
final class PauseAnimEndListener implements Animation.AnimationListener {

    final ImageListFrag owner;

    private final ActivitiesViewHolder row;
    private final int position;

    PauseAnimEndListener(ImageListFrag owner, final ActivitiesViewHolder row,
            final int position) {
        this.owner = owner;
        this.row = row;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        row.progressLayout.setVisibility(View.GONE);
        // Clearing hasMore tells togglePlay that no panel needs collapsing before the next
        // selection.
        owner.playState.hasMore = false;
        owner.adapter.notifyItemInserted(position);
        owner.adapter.notifyItemRemoved(position);

        // Extra info is fetched only while it is still the empty string.
        if (owner.images.get(position).getExtraInfo().equals("")) {
            owner.images.get(position).loadExtraInfo();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
