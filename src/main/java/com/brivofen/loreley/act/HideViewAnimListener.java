/*
 * When the hide animation of the bottom add menu ends, shows the add icon again and detaches the
 * menu view from the activity's root layout.
 */
package com.brivofen.loreley.act;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class HideViewAnimListener implements Animation.AnimationListener {
    final MainAct activity;

    HideViewAnimListener(MainAct mainAct) {
        this.activity = mainAct;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs only at the end, so the menu stays in place for the whole animation; rootView must
        // be a RelativeLayout or the cast throws.
        activity.addIcon.setVisibility(View.VISIBLE);
        ((RelativeLayout) activity.rootView).removeView(activity.addMenuBottom);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
