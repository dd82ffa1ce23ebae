/*
 * Listener for a progress view's closing animation. When the animation ends, it clears
 * MineFragment's animating flag and removes the row's progress area from the layout.
 */
package com.brivofen.bz.loreley.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.brivofen.bz.loreley.adapter.VoiceListAdapter;

final class HideOnAnimEndListener implements Animation.AnimationListener {
    final MineFragment owner;
    private final VoiceListAdapter.VoiceViewHolder holder;

    HideOnAnimEndListener(MineFragment owner, VoiceListAdapter.VoiceViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }
    
    public final void onAnimationEnd(Animation animation) {
        // Cleared only on end; a cancelled animation that never reports its end leaves the flag
        // set.
        this.owner.mineState.animating = false;
        // GONE rather than INVISIBLE, so the view stops taking up space.
        this.holder.progressParent.setVisibility(View.GONE);
    }
    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) { }
}
