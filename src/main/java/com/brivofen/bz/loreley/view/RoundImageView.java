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
 * ImageView clipped to a circle (type circle) or a rounded rectangle of borderRadius (type round).
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type;
	private float borderRadius;
	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView, defStyle, 0);
		borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius,
				10 * context.getResources().getDisplayMetrics().density);
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		if (type == TYPE_CIRCLE) {
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
					Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
					borderRadius, borderRadius, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
