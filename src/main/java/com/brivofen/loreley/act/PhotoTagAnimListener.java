/*
 * Finishes collapsing one tag group row after its animation: hides the tag area, turns the arrow
 * icon back to the right-pointing one, notifies the adapter about that row and marks the group as
 * not expanded.
 */
package com.brivofen.loreley.act;

import android.view.View;
import android.view.animation.Animation;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.PhotoTagAdapter;

final class PhotoTagAnimListener implements Animation.AnimationListener {
    final PhotoTagListAct activity;
    /**
     * holder and position identify the animated row; position indexes both the adapter and
     * checkStates.
     */
    private final PhotoTagAdapter.TagViewHolder holder;
    private final int position;

    PhotoTagAnimListener(PhotoTagListAct photoTagListAct, PhotoTagAdapter.TagViewHolder holder, int position) {
        this.activity = photoTagListAct;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        holder.photoTagLayout.setVisibility(View.GONE);
        holder.dictionIcon.setImageResource(R.drawable.ic_diction_right);
        activity.adapter.notifyItemInserted(position);
        activity.adapter.notifyItemRemoved(position);
        activity.checkStates.get(position).setSelected(false);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
