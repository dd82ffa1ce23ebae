package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivofen.music.loreley.R;

/**
 * ImageView whose corners chosen by imgDirection are rounded by imgRoundWidth x imgRoundHeight.
 */
public class RoundAngleImageView extends ImageView {

	// imgDirection enum values (attrs.xml)
	private static final int ALL = 0;
	private static final int LEFT_TOP = 2;
	private static final int RIGHT_TOP = 3;
	private static final int LEFT_BOTTOM = 4;
	private static final int RIGHT_BOTTOM = 5;
	private static final int LEFT_BOTTOM_RIGHT_BOTTOM = 6;

	private final float[] radii = new float[8];
	private final Path clipPath = new Path();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float dflt = 5 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundPointAngleImageView, defStyle, 0);
		float rx = a.getDimension(R.styleable.RoundPointAngleImageView_imgRoundWidth, dflt);
		float ry = a.getDimension(R.styleable.RoundPointAngleImageView_imgRoundHeight, dflt);
		int direction = a.getInt(R.styleable.RoundPointAngleImageView_imgDirection, ALL);
		a.recycle();
		// radii order: left-top, right-top, right-bottom, left-bottom (x, y each)
		boolean lt = direction == ALL || direction == LEFT_TOP;
		boolean rt = direction == ALL || direction == RIGHT_TOP;
		boolean rb = direction == ALL || direction == RIGHT_BOTTOM || direction == LEFT_BOTTOM_RIGHT_BOTTOM;
		boolean lb = direction == ALL || direction == LEFT_BOTTOM || direction == LEFT_BOTTOM_RIGHT_BOTTOM;
		setCorner(0, lt, rx, ry);
		setCorner(2, rt, rx, ry);
		setCorner(4, rb, rx, ry);
		setCorner(6, lb, rx, ry);
	}

	private void setCorner(int index, boolean round, float rx, float ry) {
		radii[index] = round ? rx : 0;
		radii[index + 1] = round ? ry : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
