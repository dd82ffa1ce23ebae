/*
 * Holds the activity's two-button window open until its exit animation finishes, then dismisses
 * it; start and repeat callbacks do nothing.
 */
package com.brivofen.bz.loreley.base;

import android.view.animation.Animation;

/**
 * Dismisses twoButtonWindow after its exit animation ends, so the window stays attached during
 * playback.
 */
final class TwoButtonWindowDismissOnAnimEndListener implements Animation.AnimationListener {
    final NoTitleFragAct activity;
    
    TwoButtonWindowDismissOnAnimEndListener(NoTitleFragAct activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        // Reads twoButtonWindow at the moment the animation ends, not when this listener was
        // built.
        this.activity.twoButtonWindow.dismiss();
    }

    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) { }
}
