/*
 * Single callback receiving RelativeKeyBoardLayout's KEYBOARD_SHOW or KEYBOARD_HIDE code.
 */
package com.brivofen.bz.loreley.view;

/**
 * Soft keyboard shown (1) or hidden (2), as seen by RelativeKeyBoardLayout.
 */
public interface OnKeyBoardStateChangeListener {

	void onKeyBoardStateChange(int state);
}
