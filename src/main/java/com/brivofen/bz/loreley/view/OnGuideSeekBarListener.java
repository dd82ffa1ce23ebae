/*
 * Callbacks GuideSeekBar fires while its entries are touched and once the touch ends.
 */
package com.brivofen.bz.loreley.view;

/**
 * Touches on a GuideSeekBar: the letter under the finger, then the release.
 */
public interface OnGuideSeekBarListener {

	void pointDownOrMove(String letter);

	void pointUpOrCancel();
}
