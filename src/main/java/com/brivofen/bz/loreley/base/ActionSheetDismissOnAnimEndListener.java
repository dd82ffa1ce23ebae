/*
 * Animation listener that delays closing the activity's action sheet until its exit animation
 * finishes; start and repeat callbacks do nothing.
 */
package com.brivofen.bz.loreley.base;

import android.view.animation.Animation;

/**
 * Dismisses actionSheetWindow once the exit animation ends, so the animation plays while the
 * window is still attached.
 */
final class ActionSheetDismissOnAnimEndListener implements Animation.AnimationListener {
    final NoTitleFragAct activity;

    ActionSheetDismissOnAnimEndListener(NoTitleFragAct activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        // The field is read when the animation ends, so whichever window it holds then is
        // dismissed.
        this.activity.actionSheetWindow.dismiss();
    }

    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) { }
}
