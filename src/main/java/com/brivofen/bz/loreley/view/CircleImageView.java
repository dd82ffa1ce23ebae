/*
 * ImageView whose onDraw paints three layers in a circle sized to the shorter side: an optional
 * fill, the normal image clipped to the circle, and a stroked border ring. The civ_ attributes are
 * read once in the constructor. They fix the border width and colour, whether the image runs under
 * the ring, and the fill colour.
 */
package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivofen.music.loreley.R;

/**
 * ImageView drawn inside a circle, with an optional fill behind the image and a border ring.
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor;
	/**
	 * When true, the fill and image reach the outer radius and the ring is drawn over their edge.
	 */
	private boolean borderOverlay;
	private int fillColor;

	/**
	 * Reset and rebuilt on every draw.
	 */
	private final Path clipPath = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
		borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
		fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// E.g. a 100x80 view gives centre (50, 40) and radius 40; with a 4 px border and no
		// overlay the image circle has radius 36.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Without overlay the image stays inside the border ring.
		float inner = borderOverlay ? radius : radius - borderWidth;

		// A transparent fill colour means no fill circle is drawn at all.
		if (fillColor != Color.TRANSPARENT) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor);
			canvas.drawCircle(cx, cy, inner, paint);
		}

		clipPath.reset();
		clipPath.addCircle(cx, cy, inner, Path.Direction.CW);
		// Saving first lets restoreToCount lift the clip, so the border below is not cut to the
		// inner circle.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);

		if (borderWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			// A stroke is centred on its path, so radius minus half the width keeps the ring
			// inside the view: radius 40, width 4 strokes at 38, covering 36 to 40.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
		}
	}
}
