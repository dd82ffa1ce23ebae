package com.brivofen.bz.loreley.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scrolling level meter: each updateAmplitude(0..1) adds a bar on the right, centred on the
 * middle line and as tall as the level; older bars move left.
 */
public class WaveformView extends View {

	private static final int BARS = 64;

	private final float[] levels = new float[BARS];
	private int next;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WaveformView(Context context) {
		this(context, null);
	}

	public WaveformView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0xFF28A0DC);
	}

	public void updateAmplitude(float amplitude) {
		levels[next] = Math.max(0f, Math.min(1f, amplitude));
		next = (next + 1) % BARS;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getWidth() / (float) BARS;
		float mid = getHeight() / 2f;
		paint.setStrokeWidth(Math.max(1f, step * 0.6f));
		for (int i = 0; i < BARS; i++) {
			// Oldest first, so the newest bar is on the right.
			float level = levels[(next + i) % BARS];
			float half = Math.max(1f, level * mid);
			float x = step * i + step / 2;
			canvas.drawLine(x, mid - half, x, mid + half, paint);
		}
	}
}
