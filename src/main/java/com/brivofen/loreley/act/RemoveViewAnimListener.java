/*
 * When the add menu's closing animation ends, posts a RemoveViewRunnable to the main activity's
 * handler, which detaches the menu view outside the animation callback.
 */
package com.brivofen.loreley.act;

import android.view.animation.Animation;

final class RemoveViewAnimListener implements Animation.AnimationListener {
    final MainAct activity;

    RemoveViewAnimListener(MainAct mainAct) {
        this.activity = mainAct;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.handler.postAtTime(new RemoveViewRunnable(this), 50L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
