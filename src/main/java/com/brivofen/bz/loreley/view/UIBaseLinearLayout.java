/*
 * A LinearLayout that paints its own filled shape in onDraw, ahead of its children: a circle, a
 * rounded rectangle, or corner pieces along the top or bottom edge. init reads the shape type,
 * corner radius and two fill colours from the UITextView styleable, and builds one paint for the
 * enabled state and one for the disabled state. onSizeChanged stores the view size in WIDTH and
 * HEIGHT, which every draw routine reads, so shapes have zero size until the first layout. The
 * setters change shape, radius or colours at runtime and call invalidate to redraw.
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
import android.widget.LinearLayout;

import com.brivofen.music.loreley.R;

public class UIBaseLinearLayout extends LinearLayout {
	/**
	 * Values of the shape_type attribute matched in onDraw; any other value draws no shape.
	 */
	public static final int TYPE_CIRCLE                  = 0;
	public static final int TYPE_ROUND_ANGLE             = 1;
	public static final int TYPE_TOP_LEFT_TOP_RIGHT      = 2;
	public static final int TYPE_BOTTOM_LEFT_BOTTOM_RIGHT= 3;
	
	
	/**
	 * Set only by onSizeChanged and read by all drawing code.
	 */
	protected int WIDTH;
	protected int HEIGHT;
	
	private final int COLOR_UNENABLED = 0xFFAAAAAA;
	private final int COLOR_UNPRESSED = 0x00000000;
	
	private final int RADIUS          = 0x00000000;
	private int unpressedColor;
	private int unenabledColor;
	
	protected int mShapeType;
	protected int mRadius;
	protected Paint mBackgroundPaint;
	protected Paint mUnenabledPaint;
	
	public UIBaseLinearLayout(Context context) {
		this(context,null);
	}
	public UIBaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public UIBaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	/**
	 * Fills the corner area between the two edges and a quarter arc of radius mRadius; with
	 * mRadius 10 and HEIGHT 40 the path runs (0,30) to (0,40) to (10,40), then the arc of oval
	 * (0,20)-(20,40) from 90° to 180° back toward (0,30).
	 */
	private void drawLeftBottom(Canvas canvas,Paint mPaint) {
		Path path = new Path();
		path.moveTo(0, HEIGHT - mRadius);
		path.lineTo(0, HEIGHT);
		path.lineTo(mRadius, HEIGHT);
		path.arcTo(new RectF(0, HEIGHT - 2 * mRadius, 0 + 2 * mRadius, HEIGHT),90f, 90f);
		path.close();
		canvas.drawPath(path, mPaint);
	}

	private void drawLeftTop(Canvas canvas,Paint mPaint) {
		Path path = new Path();
		path.moveTo(0, mRadius);
		path.lineTo(0, 0);
		path.lineTo(mRadius, 0);
		// A negative sweep runs the arc from its top end at (mRadius,0) back toward (0,mRadius),
		// matching the path's direction.
		path.arcTo(new RectF(0, 0, 2 * mRadius, 2 * mRadius), -90f, -90f);
		path.close();
		canvas.drawPath(path, mPaint);
	}
	private void drawRightBottom(Canvas canvas,Paint mPaint) {
		Path path = new Path();
		path.moveTo(WIDTH - mRadius, HEIGHT);
		path.lineTo(WIDTH, HEIGHT);
		path.lineTo(WIDTH, HEIGHT- mRadius);
		path.arcTo(new RectF(WIDTH - 2 * mRadius, HEIGHT - 2 * mRadius, WIDTH, HEIGHT), 0f, 90f);
		path.close();
		canvas.drawPath(path, mPaint);
	}

	private void drawRightTop(Canvas canvas,Paint mPaint) {
		Path path = new Path();
		path.moveTo(WIDTH, mRadius);
		path.lineTo(WIDTH, 0);
		path.lineTo(WIDTH - mRadius, 0);
		path.arcTo(new RectF(WIDTH - 2 * mRadius, 0, WIDTH,0 + 2 * mRadius), -90f, 90f);
		path.close();
		canvas.drawPath(path, mPaint);
	}
	
	/**
	 * Both top corners go into one path as two contours; moveTo starts the second without closing
	 * the first, and a fill treats each contour as closed.
	 */
	public void drawLeftRightTop(Canvas canvas ,Paint mPaint) {
		Path path = new Path();
		path.moveTo(0, mRadius);
		path.lineTo(0, 0);
		path.lineTo(mRadius, 0);
		path.arcTo(new RectF(0, 0, 2 * mRadius, 2 * mRadius), -90f, -90f);
		
		path.moveTo(WIDTH, mRadius);
		path.lineTo(WIDTH, 0);
		path.lineTo(WIDTH - mRadius, 0);
		path.arcTo(new RectF(WIDTH - 2 * mRadius, 0, WIDTH,0 + 2 * mRadius), -90f, 90f);
		
		path.close();
		canvas.drawPath(path, mPaint);
	}
	
	public void drawLeftRightBottom(Canvas canvas,Paint mPaint) {
		Path path = new Path();
		path.moveTo(0, HEIGHT - mRadius);
		path.lineTo(0, HEIGHT);
		path.lineTo(mRadius, HEIGHT);
		path.arcTo(new RectF(0, HEIGHT - 2 * mRadius, 0 + 2 * mRadius, HEIGHT),90f, 90f);
		path.moveTo(WIDTH - mRadius, HEIGHT);
		path.lineTo(WIDTH, HEIGHT);
		path.lineTo(WIDTH, HEIGHT - mRadius);
		path.arcTo(new RectF(WIDTH - 2 * mRadius, HEIGHT - 2 * mRadius, WIDTH, HEIGHT), 0f, 90f);
		path.close();
		canvas.drawPath(path, mPaint);
	}

	/**
	 * In the layout editor this returns before any paint exists, so onDraw falls back to the plain
	 * LinearLayout drawing.
	 */
	protected void init(Context context,AttributeSet attrs) {
		if(isInEditMode()){
			return ;
		}
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.UITextView);
		// With no attributes the shape defaults to a rounded rectangle of radius 0, i.e. a plain
		// rectangle.
		mShapeType     = arr.getInt(R.styleable.UITextView_shape_type,TYPE_ROUND_ANGLE);
		mRadius        = arr.getDimensionPixelSize(R.styleable.UITextView_radius,0);
		unpressedColor = arr.getColor(R.styleable.UITextView_color_unpressed, COLOR_UNPRESSED);
		unenabledColor = arr.getColor(R.styleable.UITextView_color_unenabled, COLOR_UNENABLED);
		arr.recycle();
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
		
		// LinearLayout otherwise skips onDraw, so the shape would never be painted.
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		setClickable(true);
		// A non-transparent fill is drawn by onDraw itself, so the standard background is cleared
		// so it does not cover the shape's corners.
		if(unpressedColor != Color.TRANSPARENT){
			setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint drawPaint;
		// The disabled paint replaces the normal one whenever the view is disabled.
		if (isEnabled()) {
			if (mBackgroundPaint == null) {
				super.onDraw(canvas);
				return;
			}
			drawPaint = mBackgroundPaint;
		} else {
			if (mUnenabledPaint == null) {
				super.onDraw(canvas);
				return;
			}
			drawPaint = mUnenabledPaint;
		}

		switch (mShapeType) {
		case TYPE_CIRCLE:
			// The radius comes from width alone, so a 100x60 view gets a circle of radius 50
			// centred at (50,30) that reaches past the top and bottom edges.
			canvas.drawCircle(WIDTH/2, HEIGHT/2,WIDTH/2, drawPaint);
			break;
		case TYPE_ROUND_ANGLE:
			RectF rect = new RectF();
			rect.set(0, 0, WIDTH, HEIGHT);
			canvas.drawRoundRect(rect, mRadius, mRadius, drawPaint);
			break;
		case TYPE_TOP_LEFT_TOP_RIGHT:
			drawLeftTop(canvas, drawPaint);
			drawRightTop(canvas, drawPaint);
			break;
		case TYPE_BOTTOM_LEFT_BOTTOM_RIGHT:
			drawLeftBottom(canvas, drawPaint);
			drawRightBottom(canvas, drawPaint);
			break;
		default:
			break;
		}
		// Called last so the base drawing lands over the shape.
		super.onDraw(canvas);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.WIDTH  = w;
		this.HEIGHT = h;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Redraws only on a real state change, since onDraw picks the paint from isEnabled.
		if (isEnabled() != enabled) {
			super.setEnabled(enabled);
			invalidate();
		}
	}
	
	/**
	 * Neither value is checked; an unknown shape type draws nothing.
	 */
	public void setShapeTypeRadius(int shapeType,int radius){
		this.mShapeType = shapeType;
		this.mRadius    = radius;
		invalidate();
	}
	
	public void setUnenabledColor(int unenabledColor){
		if(this.unenabledColor != unenabledColor){
			// The background is cleared only if the previous colour was not transparent.
			if(this.unenabledColor != Color.TRANSPARENT){
				setBackgroundColor(Color.TRANSPARENT);
			}
			// The paint is updated in place, so the next onDraw uses the new colour.
			this.unenabledColor = unenabledColor;
			mUnenabledPaint.setAlpha(Color.alpha(unenabledColor));
			mUnenabledPaint.setColor(unenabledColor);
			invalidate();
		}
	}
	
	public void setUnpressedColor(int unpressedColor){
		// Passing the current colour again does nothing, not even a redraw.
		if(this.unpressedColor != unpressedColor){
			if(this.unpressedColor != Color.TRANSPARENT){
				setBackgroundColor(Color.TRANSPARENT);
			}
			this.unpressedColor = unpressedColor;
			mBackgroundPaint.setAlpha(Color.alpha(unpressedColor));
			mBackgroundPaint.setColor(unpressedColor);
			invalidate();
		}
	}
}
