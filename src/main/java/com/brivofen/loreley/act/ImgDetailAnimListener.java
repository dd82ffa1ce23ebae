package com.brivofen.loreley.act;

import android.view.View;
import android.view.animation.Animation;

final class ImgDetailAnimListener implements Animation.AnimationListener {

	final ImgDetailAct activity;

	ImgDetailAnimListener(ImgDetailAct activity) {
		this.activity = activity;
	}

	/**
	 * progressLayout is hidden once the animation ends, whatever state the animation left it in.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.progressLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
