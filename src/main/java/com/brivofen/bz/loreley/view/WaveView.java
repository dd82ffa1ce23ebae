package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves over a water level, shifted by waveShiftRatio (0..1 = one wave length) and as
 * high as amplitudeRatio of the view height. WaveHelper animates them.
 */
public class WaveView extends View {

	public enum ShapeType {
		CIRCLE, SQUARE
	}

	private ShapeType shapeType = ShapeType.CIRCLE;
	private float waveShiftRatio;
	private float amplitudeRatio = 0.05f;
	private float waterLevelRatio = 0.5f;

	private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frontPaint.setColor(0x6628A0DC);
		behindPaint.setColor(0x3328A0DC);
	}

	public void setShapeType(ShapeType shapeType) {
		this.shapeType = shapeType;
		invalidate();
	}

	public float getWaveShiftRatio() {
		return waveShiftRatio;
	}

	public void setWaveShiftRatio(float waveShiftRatio) {
		this.waveShiftRatio = waveShiftRatio;
		invalidate();
	}

	public float getAmplitudeRatio() {
		return amplitudeRatio;
	}

	public void setAmplitudeRatio(float amplitudeRatio) {
		this.amplitudeRatio = amplitudeRatio;
		invalidate();
	}

	public void setWaterLevelRatio(float waterLevelRatio) {
		this.waterLevelRatio = waterLevelRatio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		int save = canvas.save();
		if (shapeType == ShapeType.CIRCLE) {
			Path clip = new Path();
			clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		drawWave(canvas, w, h, waveShiftRatio + 0.25f, behindPaint);
		drawWave(canvas, w, h, waveShiftRatio, frontPaint);
		canvas.restoreToCount(save);
	}

	private void drawWave(Canvas canvas, int w, int h, float shift, Paint paint) {
		float level = h * (1 - waterLevelRatio);
		float amplitude = h * amplitudeRatio;
		path.reset();
		path.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			double angle = 2 * Math.PI * ((double) x / w + shift);
			path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
		}
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, paint);
	}
}
