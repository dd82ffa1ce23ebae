/*
 * Adds a press highlight over the parent layout's shape. init reads a pressed color and alpha into
 * a paint that starts fully transparent. onTouchEvent raises its alpha on touch-down and resets it
 * on release or cancel, and onDraw paints it over the inherited shape.
 */
package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivofen.music.loreley.R;

public class UILinearLayout extends UIBaseLinearLayout {

	/**
	 * Highlight alpha out of 255 while pressed; the default 25 is about 10% opacity, and
	 * alpha_pressed can replace it.
	 */
	private int COVER_ALPHA = 25;

	private int mPressedColor;

	private Paint mPressedPaint;

	public UILinearLayout(Context context) {
		super(context);
	}

	public UILinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UILinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {

		super.init(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.UITextView);
		COVER_ALPHA = a.getInteger(R.styleable.UITextView_alpha_pressed,
				COVER_ALPHA);
		mPressedColor = a.getColor(R.styleable.UITextView_color_pressed,
				getResources().getColor(R.color.c_pressed));
		a.recycle();

		mPressedPaint = new Paint();
		mPressedPaint.setStyle(Paint.Style.FILL);
		mPressedPaint.setColor(mPressedColor);
		// Must come after setColor, which carries the color's own alpha; 0 keeps the overlay
		// invisible until a press.
		mPressedPaint.setAlpha(0);
		mPressedPaint.setAntiAlias(true);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

		if (mShapeType == TYPE_CIRCLE) {
			// For width 100 the overlay circle has a radius of about 47.5, a little inside half
			// the width; every other shape type gets a full rounded rectangle.
			canvas.drawCircle(WIDTH / 2, HEIGHT / 2, WIDTH / 2.1038f, mPressedPaint);
		} else {
			RectF rect = new RectF();
			rect.set(0, 0, WIDTH, HEIGHT);
			canvas.drawRoundRect(rect, mRadius, mRadius, mPressedPaint);

		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressedPaint.setAlpha(COVER_ALPHA);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPressedPaint.setAlpha(0);
			invalidate();
			break;
		}
		// The parent's handling still runs and its result is returned; ACTION_MOVE leaves the
		// overlay unchanged.
		return super.onTouchEvent(event);
	}

}
