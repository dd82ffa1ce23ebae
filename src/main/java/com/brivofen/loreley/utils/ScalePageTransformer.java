/*
 * Scales, shifts and fades each ViewPager page according to its offset from the centre position.
 */
package com.brivofen.loreley.utils;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public final class ScalePageTransformer implements ViewPager.PageTransformer {

	@Override
	@SuppressLint("NewApi")
	public final void transformPage(View view, float position) {
		float minScaleFactor = .7f;
		float maxAlpha = .5f;
		int wid = view.getWidth();
		int hei = view.getHeight();

		// Pages more than one width away on either side are hidden. NaN also lands here, because
		// it fails position <= 1.
		if (position < -1 || !(position <= 1)) {
			view.setAlpha(0);
		} else {
			// Scale shrinks linearly with distance down to a floor of 0.7. For example, position
			// 0.2 gives 0.8.
			float scaleFactor = Math.max(minScaleFactor, 1.0f - Math.abs(position));
			float vMargin = (1 - scaleFactor) * hei / 2;
			float hMargin = (1 - scaleFactor) * wid / 2;

			if (position < 0) {
				// Shrunken pages are pulled towards the centre by half the width they lost, less a
				// quarter of the height lost.
				view.setTranslationX(hMargin - (vMargin / 2));
			} else {
				view.setTranslationX(-hMargin + (vMargin / 2));
			}

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			// Scales from 0.7 to 1 map onto alpha 0.5 to 1. For example, scale 0.8 gives (0.1 /
			// 0.3) * 0.5 + 0.5 ≈ 0.67.
			view.setAlpha((scaleFactor - minScaleFactor) / (1 - minScaleFactor) * maxAlpha + maxAlpha);
		}
	}
}
