package com.brivofen.bz.loreley.base;

import android.view.animation.Animation;

/**
 * Chains animations: when the animation it listens to ends, the same Animation object is started
 * on the activity's oneButtonContainer.
 */
final class StartAnimChainListener implements Animation.AnimationListener {
    final NoTitleFragAct activity;

    StartAnimChainListener(NoTitleFragAct activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        // The ended animation is reused as is, with its own settings and this listener still
        // attached.
        this.activity.oneButtonContainer.startAnimation(animation);
    }

    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) { }
}
