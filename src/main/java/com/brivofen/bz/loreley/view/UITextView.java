package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivofen.music.loreley.R;

/**
 * UIBaseTextView with a pressed overlay (color_pressed at alpha_pressed), like UILinearLayout.
 */
public class UITextView extends UIBaseTextView {

	private static final int COVER_ALPHA = 25;

	// No field initializers: the super constructor calls init before they would run.
	private int mPressedAlpha;

	private Paint mPressedPaint;

	public UITextView(Context context) {
		super(context);
	}

	public UITextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UITextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.UITextView);
		mPressedAlpha = a.getInteger(R.styleable.UITextView_alpha_pressed,
				COVER_ALPHA);
		mPressedPaint = new Paint();
		mPressedPaint.setStyle(Paint.Style.FILL);
		mPressedPaint.setColor(a.getColor(R.styleable.UITextView_color_pressed,
				getResources().getColor(R.color.c_pressed)));
		mPressedPaint.setAlpha(mPressedAlpha);
		mPressedPaint.setAntiAlias(true);
		a.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isPressed() && isEnabled() && mPressedPaint != null) {
			if (mShapeType == TYPE_CIRCLE) {
				canvas.drawCircle(WIDTH / 2, HEIGHT / 2, WIDTH / 2, mPressedPaint);
			} else {
				canvas.drawRoundRect(new RectF(0, 0, WIDTH, HEIGHT), mRadius, mRadius, mPressedPaint);
			}
		}
	}
}
