/*
 * Keeps the activity's invite window on screen until its exit animation finishes, then closes it;
 * the start and repeat callbacks are empty.
 */
package com.brivofen.bz.loreley.base;

import android.view.animation.Animation;

/**
 * Dismisses inviteWindow after its exit animation ends, so the window stays attached during
 * playback.
 */
final class InviteWindowDismissOnAnimEndListener implements Animation.AnimationListener {
    final NoTitleFragAct activity;

    InviteWindowDismissOnAnimEndListener(NoTitleFragAct activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        // Reads inviteWindow at the moment the animation ends, not when this listener was made.
        this.activity.inviteWindow.dismiss();
    }

    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) { }
}
