/*
 * Paints a filled shape behind a TextView's text, using the shape type, radius and colors read in
 * init from the UITextView styleable. onSizeChanged caches the size, and onDraw chooses the
 * enabled or disabled paint and draws a circle, a rounded rectangle or corner pieces before the
 * text. The setters update this state and call invalidate(). Besides the top pair and bottom pair
 * of corners, the lower-left and lower-right corners can each be drawn alone.
 */
package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.utils.AppUtils;

public class UIBaseTextView extends TextView {

	/**
	 * 圆形
	 */
	public final static int TYPE_CIRCLE = 0x0;

	/**
	 * 圆角矩形
	 */
	public final static int TYPE_ROUND_ANGLE = 0x1;

	public final static int TYPE_TOP_LEFT_TOP_RIGHT = 0x2;

	public final static int TYPE_BOTTOM_LEFT_BOTTOM_RIGHT = 0x3;
	public final static int TYPE_BOTTOM_LEFT = 0x4;
	public final static int TYPE_BOTTOM_RIGHT = 0x5;

	/**
	 * Instance initializers run after the TextView constructor returns and before init, so
	 * getResources() works here and the default disabled color is ready when init reads the
	 * attributes.
	 */
	private final int COLOR_UNENABLED = getResources().getColor(R.color.cdee0e4);
	private final int COLOR_UNPRESSED = 0x00000000;
	private final int RADIUS = 0x00000000;

	protected int mShapeType;

	protected Paint mBackgroundPaint;

	protected Paint mUnenabledPaint;

	protected int mRadius;
	/**
	 * Size in pixels cached by onSizeChanged; all shape coordinates derive from it.
	 */
	protected int WIDTH;
	protected int HEIGHT;

	private int unpressedColor;
	private int unenabledColor;

	public UIBaseTextView(Context context) {
		this(context, null);
	}

	public UIBaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UIBaseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {

		// In the layout editor the paints stay null, so onDraw only draws the text.
		if (isInEditMode()) {
			return;
		}

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.UITextView);
		mShapeType = a.getInt(R.styleable.UITextView_shape_type,
				TYPE_ROUND_ANGLE);

		String s = "mShapeType-------->" + mShapeType;
		AppUtils.log();

		mRadius = a.getDimensionPixelSize(R.styleable.UITextView_radius,
				RADIUS);
		unpressedColor = a.getColor(R.styleable.UITextView_color_unpressed,
				COLOR_UNPRESSED);
		unenabledColor = a.getColor(R.styleable.UITextView_color_unenabled,
				COLOR_UNENABLED);
		a.recycle();

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setAlpha(Color.alpha(unpressedColor));
		mBackgroundPaint.setColor(unpressedColor);
		mBackgroundPaint.setAntiAlias(true);

		mUnenabledPaint = new Paint();
		mUnenabledPaint.setStyle(Paint.Style.FILL);
		mUnenabledPaint.setAlpha(Color.alpha(unenabledColor));
		mUnenabledPaint.setColor(unenabledColor);
		mUnenabledPaint.setAntiAlias(true);

		// Makes onDraw run and makes the view clickable, so it takes touch events and pressed
		// state.
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		setClickable(true);

		// A non-transparent enabled color is painted by onDraw, so the regular background is
		// cleared to transparent.
		if (unpressedColor != Color.TRANSPARENT) {
			this.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		WIDTH = w;
		HEIGHT = h;
	};

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint;
		if (isEnabled()) {
			if (mBackgroundPaint == null) {
				super.onDraw(canvas);
				return;
			}
			paint = mBackgroundPaint;
		} else {
			if (mUnenabledPaint == null) {
				super.onDraw(canvas);
				return;
			}
			paint = mUnenabledPaint;
		}

		// Values outside the six constants draw no shape; the text is still drawn.
		switch (mShapeType) {
		case TYPE_ROUND_ANGLE:// 圆角
			RectF rect = new RectF();
			rect.set(0, 0, WIDTH, HEIGHT);
			canvas.drawRoundRect(rect, mRadius, mRadius, paint);
			break;
		case TYPE_CIRCLE:// 圆形
			// The radius is half the width: a 120 x 80 view gets a circle centered at (60, 40)
			// with radius 60, and mRadius is ignored.
			canvas.drawCircle(WIDTH / 2, HEIGHT / 2, WIDTH / 2, paint);
			break;
		case TYPE_TOP_LEFT_TOP_RIGHT:
			drawLeftTop(canvas, paint);
			drawRightTop(canvas, paint);
			break;
		// Only the lower-left piece; the bottom-pair case below uses the same method and then
		// falls into the lower-right case.
		case TYPE_BOTTOM_LEFT:
			drawLeftBottom(canvas, paint);
			break;
		case TYPE_BOTTOM_LEFT_BOTTOM_RIGHT:
			drawLeftBottom(canvas, paint);
			// falls through to also draw the bottom-right corner
		case TYPE_BOTTOM_RIGHT:
			drawRightBottom(canvas, paint);
			break;
		}
		// Called last so the text is painted over the shape.
		super.onDraw(canvas);
	}

	/**
	 * Fills just the sliver outside a quarter circle in the lower-left corner: down the left edge
	 * from (0, HEIGHT - mRadius), along the bottom to (mRadius, HEIGHT), then a 90 degree arc back
	 * up. Height 50 with mRadius 10 gives a piece within (0, 40)-(10, 50).
	 */
	private void drawLeftBottom(Canvas canvas, Paint paint) {
		// 左下角
		Path path2 = new Path();
		path2.moveTo(0, HEIGHT - mRadius);
		path2.lineTo(0, HEIGHT);
		path2.lineTo(mRadius, HEIGHT);
		path2.arcTo(new RectF(0, HEIGHT - mRadius * 2, 0 + mRadius * 2, HEIGHT),
				90, 90);
		path2.close();
		canvas.drawPath(path2, paint);
	}

	private void drawLeftTop(Canvas canvas, Paint paint) {
		// 左上角
		Path path = new Path();
		path.moveTo(0, mRadius);
		path.lineTo(0, 0);
		path.lineTo(mRadius, 0);
		path.arcTo(new RectF(0, 0, mRadius * 2, mRadius * 2), -90, -90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * Lower-right sliver: along the bottom to the corner, up the right edge, then an arc from
	 * angle 0 sweeping 90 degrees to (WIDTH - mRadius, HEIGHT).
	 */
	private void drawRightBottom(Canvas canvas, Paint paint) {

		// 右下角
		Path path4 = new Path();
		path4.moveTo(WIDTH - mRadius, HEIGHT);
		path4.lineTo(WIDTH, HEIGHT);
		path4.lineTo(WIDTH, HEIGHT - mRadius);
		path4.arcTo(new RectF(WIDTH - mRadius * 2, HEIGHT - mRadius * 2, WIDTH,
				HEIGHT), 0, 90);
		path4.close();
		canvas.drawPath(path4, paint);
	}

	private void drawRightTop(Canvas canvas, Paint paint) {
		// 右上角
		Path path3 = new Path();
		path3.moveTo(WIDTH, mRadius);
		path3.lineTo(WIDTH, 0);
		path3.lineTo(WIDTH - mRadius, 0);
		path3.arcTo(
				new RectF(WIDTH - mRadius * 2, 0, WIDTH, 0 + mRadius * 2), -90, 90);
		path3.close();
		canvas.drawPath(path3, paint);
	}
	
	/**
	 * 绘制左上右上
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawLeftRightTop(Canvas canvas, Paint paint) {
		// close() applies to the second contour only, but FILL closes each contour implicitly, so
		// both pieces fill as in drawLeftTop and drawRightTop.
		Path path = new Path();

		// 左上角
		path.moveTo(0, mRadius);
		path.lineTo(0, 0);
		path.lineTo(mRadius, 0);
		path.arcTo(new RectF(0, 0, mRadius * 2, mRadius * 2), -90, -90);

		// 右上角
		path.moveTo(WIDTH, mRadius);
		path.lineTo(WIDTH, 0);
		path.lineTo(WIDTH - mRadius, 0);
		path.arcTo(new RectF(WIDTH - mRadius * 2, 0, WIDTH, 0 + mRadius * 2),
				-90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}
	/**
	 * 绘制左下右下
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawLeftRightBottom(Canvas canvas, Paint paint) {
		// Same two-contour approach for the bottom corners.
		Path path = new Path();
		// 左下角
		path.moveTo(0, HEIGHT - mRadius);
		path.lineTo(0, HEIGHT);
		path.lineTo(mRadius, HEIGHT);
		path.arcTo(new RectF(0, HEIGHT - mRadius * 2, 0 + mRadius * 2, HEIGHT),
				90, 90);

		// 右下角
		path.moveTo(WIDTH - mRadius, HEIGHT);
		path.lineTo(WIDTH, HEIGHT);
		path.lineTo(WIDTH, HEIGHT - mRadius);
		path.arcTo(new RectF(WIDTH - mRadius * 2, HEIGHT - mRadius * 2, WIDTH,
				HEIGHT), 0, 90);
		path.close();
		canvas.drawPath(path, paint);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Invalidates only on a real change; the paint choice in onDraw depends on this state.
		if (isEnabled() != enabled) {
			super.setEnabled(enabled);
			invalidate();
		}
	}

	/**
	 * Sets ShapeType and the radius.
	 * 
	 * @param shape_type
	 *            One of constant TYPE_CIRCLE or TYPE_ROUND_ANGLE.
	 * @param radius
	 *            The radius in pixels of the round angle rectangle shape.
	 * @see #TYPE_CIRCLE
	 * @see #TYPE_ROUND_ANGLE
	 */
	public void setShapeTypeRadius(int shape_type, int radius) {
		// onDraw handles each TYPE_ constant, including the four corner types; the circle ignores
		// the radius.
		mShapeType = shape_type;
		mRadius = radius;
		invalidate();
	}

	/**
	 * Use unenabledColor instead of transparent.
	 * 
	 * @param unenabledColor
	 */
	public void setUnenabledColor(int unenabledColor) {
		// Returns at once for an unchanged color. Otherwise the background is reset to transparent
		// when the old color was not transparent, and the disabled paint is updated before the
		// redraw.
		if (this.unenabledColor != unenabledColor) {
			if (this.unenabledColor != Color.TRANSPARENT) {
				this.setBackgroundColor(Color.TRANSPARENT);
			}
			this.unenabledColor = unenabledColor;
			mUnenabledPaint.setAlpha(Color.alpha(unenabledColor));
			mUnenabledPaint.setColor(unenabledColor);
			invalidate();
		}
	}

	/**
	 * Use unpressedColor instead of transparent.
	 * 
	 * @param unpressedColor
	 */
	public void setUnpressedColor(int unpressedColor) {
		// Mirrors setUnenabledColor for the enabled paint.
		if (this.unpressedColor != unpressedColor) {
			if (this.unpressedColor != Color.TRANSPARENT) {
				this.setBackgroundColor(Color.TRANSPARENT);
			}
			this.unpressedColor = unpressedColor;
			mBackgroundPaint.setAlpha(Color.alpha(unpressedColor));
			mBackgroundPaint.setColor(unpressedColor);
			invalidate();
		}
	}
}
