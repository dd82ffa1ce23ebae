/*
 * Delays dismissing the activity's overlay window until its exit animation finishes; the start and
 * repeat callbacks are left empty.
 */
package com.brivofen.bz.loreley.base;

import android.view.animation.Animation;

/**
 * Dismisses overlayWindow after its exit animation ends, so the window stays attached during
 * playback.
 */
final class OverlayWindowDismissOnAnimEndListener implements Animation.AnimationListener {
    final NoTitleFragAct activity;

    OverlayWindowDismissOnAnimEndListener(NoTitleFragAct activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        // Reads overlayWindow when the animation ends, so the window held at that moment is the
        // one dismissed.
        this.activity.overlayWindow.dismiss();
    }
    
    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) { }
}
