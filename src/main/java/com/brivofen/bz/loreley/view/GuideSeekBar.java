/*
 * View that draws 27 equal-height entries, A to Z and then #, and maps touches on them back to
 * letters. Touches set currentIndex from the finger's height and report the letter to the
 * listener. Callers can also highlight an entry through setCurrentIndex. onDraw paints the entry
 * at currentIndex bold and black.
 */
package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivofen.music.loreley.R;

/**
 * Vertical A-Z index bar. Entry i reports the letter 'A' + i, so the last entry (shown as "#")
 * reports '['.
 */
public class GuideSeekBar extends View {

	private static final int COUNT = 27;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int textColor;
	/**
	 * -1 means no entry is highlighted; any value outside 0..26 has the same effect in onDraw.
	 */
	private int currentIndex = -1;
	private OnGuideSeekBarListener listener;

	public GuideSeekBar(Context context) {
		this(context, null);
	}

	public GuideSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuideSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GuideSeekBar);
		textColor = a.getColor(R.styleable.GuideSeekBar_textColor, Color.GRAY);
		paint.setTextSize(a.getDimension(R.styleable.GuideSeekBar_textSize,
				12 * getResources().getDisplayMetrics().scaledDensity));
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.sel_seek_bar_guide);
		}
	}

	public void setOnGuideSeekBarListener(OnGuideSeekBarListener listener) {
		this.listener = listener;
	}

	/** Highlights the entry of letter c ('A'..'['). */
	public void setCurrentIndex(char c) {
		// E.g. 'C' gives 2; a character outside 'A'..'[' gives an index no entry matches, so none
		// is highlighted.
		currentIndex = c - 'A';
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Entries share the height equally: at 540 px each gets 20 px.
		float cell = getHeight() / (float) COUNT;
		for (int i = 0; i < COUNT; i++) {
			boolean current = i == currentIndex;
			paint.setColor(current ? Color.BLACK : textColor);
			paint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			String letter = i == COUNT - 1 ? "#" : String.valueOf((char) ('A' + i));
			// ascent is negative, so (cell - ascent - descent) / 2 puts the middle of the glyph
			// box at the middle of the cell.
			canvas.drawText(letter, getWidth() / 2f,
					cell * i + (cell - paint.ascent() - paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setPressed(true);
			// E.g. height 540 and y 100 give 100 / 540 * 27 = 5, letter 'F'; the clamp maps
			// touches above or below the view to the first or last entry.
			int index = (int) (event.getY() / getHeight() * COUNT);
			index = Math.max(0, Math.min(COUNT - 1, index));
			// During moves only a new entry is reported, but a down always is, even on the entry
			// already highlighted.
			if (index != currentIndex || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				currentIndex = index;
				invalidate();
				if (listener != null) {
					listener.pointDownOrMove(String.valueOf((char) ('A' + index)));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release is always reported, whether or not the letter changed.
			setPressed(false);
			if (listener != null) {
				listener.pointUpOrCancel();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
