/*
 * Compares each new size with the previous one in onSizeChanged and calls the listener only when
 * the height alone jumps by more than the threshold.
 */
package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports the soft keyboard from its own height: shrinking by more than
 * 100dp means shown (1), growing back by that much means hidden (2). Needs adjustResize.
 */
public class RelativeKeyBoardLayout extends RelativeLayout {

	public static final int KEYBOARD_SHOW = 1;
	public static final int KEYBOARD_HIDE = 2;

	/**
	 * Size changes before a listener is set are neither reported nor remembered.
	 */
	private OnKeyBoardStateChangeListener listener;

	public RelativeKeyBoardLayout(Context context) {
		super(context);
	}

	public RelativeKeyBoardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeKeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyBoardStateChangeListener(OnKeyBoardStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 100dp in pixels, e.g. 300 at density 3; smaller height changes are never reported.
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		// oldh is 0 on the first layout; width changes are rotations, not the keyboard.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		// E.g. at density 3, a drop from 1800 to 1100 (700 > 300) reports shown, and the return to
		// 1800 reports hidden.
		if (oldh - h > threshold) {
			listener.onKeyBoardStateChange(KEYBOARD_SHOW);
		} else if (h - oldh > threshold) {
			listener.onKeyBoardStateChange(KEYBOARD_HIDE);
		}
	}
}
