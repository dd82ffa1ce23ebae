/*
 * Leaves the activity's mark window attached until its exit animation finishes, then dismisses it;
 * start and repeat callbacks do nothing.
 */
package com.brivofen.bz.loreley.base;

import android.view.animation.Animation;

/**
 * Dismisses markWindow after its exit animation ends, so the window stays attached during
 * playback.
 */
final class MarkWindowDismissOnAnimEndListener implements Animation.AnimationListener {
    final NoTitleFragAct activity;

    MarkWindowDismissOnAnimEndListener(NoTitleFragAct activity) {
        this.activity = activity;
    }
    
    public final void onAnimationEnd(Animation animation) {
        // Reads markWindow when the animation ends, so the window held at that moment is the one
        // closed.
        this.activity.markWindow.dismiss();
    }
    
    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) { }
}
