/*
 * A RelativeLayout that keeps its own checked flag. setChecked stores the flag, refreshes the
 * drawable state so onCreateDrawableState can add state_checked, and passes the flag on to every
 * direct Checkable child. By default a click toggles the flag, and onLayout keeps the view square
 * by setting its height to its width.
 */
package com.brivofen.bz.loreley.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.brivofen.music.loreley.R;

public class CheckableLayout extends RelativeLayout implements Checkable {

	/**
	 * Merged into the drawable state while checked, so selectors using state_checked match.
	 */
	public int checkedState[] = { android.R.attr.state_checked };
	
	private boolean checked = false;

	public CheckableLayout(Context context) {
		super(context);
		init();
	}

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi") public CheckableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// CalendarCard1 replaces this listener on its grid cells with its own single-select
		// listener.
		this.setOnClickListener(new CheckableClickListener(this));
	}
	
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so that mergeDrawableStates has room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedState);
		}
		
		return drawableState;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (changed) {
			// Height follows width, so the cell becomes square once the params are read again;
			// CalendarCard1 also sets cell heights, from its own width.
			this.getLayoutParams().height = r - l;
		}
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		
		refreshDrawableState();
		
		int childCount = this.getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			
			if (view instanceof Checkable) {
				((Checkable) view).setChecked(checked);
			}
		}
	}

	/**
	 * Flips the flag only, without refreshing the drawable state or updating the children as
	 * setChecked does.
	 */
	@Override
	public void toggle() {
		checked = !checked;
	}

}
