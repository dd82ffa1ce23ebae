/*
 * Paints a filled shape behind a RelativeLayout's children: a circle, a rounded rectangle, or only
 * the two top or two bottom corner pieces. init reads the shape type, radius and two colors from
 * the UITextView styleable into an enabled paint and a disabled paint. onSizeChanged caches the
 * size, and onDraw picks a paint from isEnabled() and draws the shape at that size. The setters
 * change state and call invalidate() so the next onDraw uses it.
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
import android.widget.RelativeLayout;

import com.brivofen.music.loreley.R;

/**
 * 将所有点击的控件设置为圆形 及圆角矩形。且当设置为圆形的情况下，mRadius的值不影响圆形的半径
 */
public class UIBaseRelativeLayout extends RelativeLayout {

	/**
	 * 圆形
	 */
	public final static int TYPE_CIRCLE = 0x0;

	/**
	 * 圆角矩形
	 */
	public final static int TYPE_ROUND_ANGLE = 0x1;
	public final static int TYPE_TOP_LEFT_TOP_RIGHT = 0x2;// 左上右上
	public final static int TYPE_BOTTOM_LEFT_BOTTOM_RIGHT = 0x3;// 左下右下

	/**
	 * Defaults used when the layout gives no attribute: an opaque grey fill while disabled, a
	 * fully transparent fill while enabled, and a radius of 0 px, which turns the rounded
	 * rectangle into a plain rectangle.
	 */
	private final int COLOR_UNENABLED = 0xFFAAAAAA;
	private final int COLOR_UNPRESSED = 0x00000000;
	private final int RADIUS = 0x00000000;

	protected int mShapeType;
	protected Paint mBackgroundPaint;
	protected Paint mUnenabledPaint;
	protected int mRadius;
	/**
	 * View size in pixels, copied in onSizeChanged; every shape is computed from these, so before
	 * the first layout pass they are 0 and nothing visible is drawn.
	 */
	protected int WIDTH;
	protected int HEIGHT;
	private int unpressedColor;
	private int unenabledColor;

	public UIBaseRelativeLayout(Context context) {
		this(context, null);
	}

	public UIBaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UIBaseRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {

		// In the layout editor the method stops here and leaves both paints null; onDraw checks
		// for that and falls back to plain drawing.
		if (isInEditMode()) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.UITextView);
		mShapeType = a.getInt(R.styleable.UITextView_shape_type,
				TYPE_ROUND_ANGLE);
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

		// ViewGroups skip onDraw by default; clearing this flag makes onDraw run so the shape is
		// painted.
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		setClickable(true);

		// 重新设定控件背景，所有绘制在Canvas上的内容都需设定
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

		// An mShapeType other than the four constants draws no shape and only runs super.onDraw.
		switch (mShapeType) {
		case TYPE_ROUND_ANGLE:// 圆角
			RectF rect = new RectF();
			rect.set(0, 0, WIDTH, HEIGHT);
			canvas.drawRoundRect(rect, mRadius, mRadius, paint);
			break;
		case TYPE_CIRCLE:// 圆形
			// The radius is half the width whatever the height, so a 100 x 60 view gets a circle
			// of radius 50 centered at (50, 30), and mRadius is not used.
			canvas.drawCircle(WIDTH / 2, HEIGHT / 2, WIDTH / 2, paint);
			break;
		case TYPE_TOP_LEFT_TOP_RIGHT:
			drawLeftTop(canvas, paint);
			drawRightTop(canvas, paint);
			break;

		case TYPE_BOTTOM_LEFT_BOTTOM_RIGHT:
			drawLeftBottom(canvas, paint);
			drawRightBottom(canvas, paint);
			break;
		}
		// Children are dispatched after onDraw, so they appear on top of the shape.
		super.onDraw(canvas);
	}

	/**
	 * Fills only the sliver between the square corner and a quarter arc: down the left edge to the
	 * corner, along the bottom edge, then back along the arc. With mRadius 20 and height 100 the
	 * piece lies inside (0, 80)-(20, 100).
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

	/**
	 * Same kind of piece for the top-left corner; the arc sweeps -90 degrees from (mRadius, 0)
	 * back to (0, mRadius).
	 */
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
				new RectF(WIDTH - mRadius * 2, 0, WIDTH, 0 + mRadius * 2), -90,
				90);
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
		// Both top pieces are two contours of one Path; close() applies to the second only, but a
		// FILL paint closes each contour implicitly, so the fill matches drawLeftTop plus
		// drawRightTop.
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
		path.arcTo(
				new RectF(WIDTH - mRadius * 2, 0, WIDTH, 0 + mRadius * 2), -90,
				90);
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
		// Redraws only on a real change, since onDraw chooses its paint from isEnabled().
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
		// The radius affects the rounded rectangle and the corner types only; the circle uses half
		// the width. Values other than the four TYPE_ constants leave no shape.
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
		// Does nothing when the color is unchanged. Otherwise the background is set transparent if
		// the previous color was not transparent, and the disabled paint takes the new color
		// before the redraw.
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
		// Same steps as setUnenabledColor, applied to the enabled paint.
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
