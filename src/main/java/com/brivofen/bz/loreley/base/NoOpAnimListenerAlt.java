package com.brivofen.bz.loreley.base;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks all do nothing.
 */
final class NoOpAnimListenerAlt implements Animation.AnimationListener {
    final NoTitleFragAct activity;

    NoOpAnimListenerAlt(NoTitleFragAct activity) {
        this.activity = activity;
    }
    public final void onAnimationEnd(Animation animation) { }
    public final void onAnimationRepeat(Animation animation) { }
    public final void onAnimationStart(Animation animation) { }
}
