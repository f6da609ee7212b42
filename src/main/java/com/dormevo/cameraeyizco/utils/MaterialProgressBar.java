/*
 * Draws an indeterminate spinner from the uptime clock alone, with no stored animation state. The
 * arc's start angle makes one turn per second while its length swells and shrinks. It schedules
 * further redraws only while visible.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate spinner: a turning arc on a round disc. setBackgroundColor colours the disc
 * (the arc turns white on it).
 */
public class MaterialProgressBar extends View {
	private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();

	public MaterialProgressBar(Context context) {
		this(context, null);
	}

	public MaterialProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The disc is transparent, and the arc keeps this default colour until setBackgroundColor
		// changes both.
		mDiscPaint.setColor(Color.TRANSPARENT);
		mArcPaint.setColor(0xff198bfe);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void setBackgroundColor(int color) {
		mDiscPaint.setColor(color);
		mArcPaint.setColor(Color.WHITE);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, size / 2f, mDiscPaint);
		float stroke = size / 10f;
		// With size 100: stroke 10 and radius 30, so the arc spans 25 to 35 px from the centre,
		// inside the disc's 50 px radius.
		float r = size / 2f - stroke * 2;
		mArcPaint.setStrokeWidth(stroke);
		mArcRect.set(cx - r, cy - r, cx + r, cy + r);
		long t = SystemClock.uptimeMillis();
		// One full turn per 1000 ms; t = 1250 gives 250, which is 90 degrees.
		float start = (t % 1000) * 360f / 1000;
		// The length runs between 40 and 270 degrees; |sin| repeats every 1500 ms.
		float sweep = 40 + 230 * (float) Math.abs(Math.sin(t * Math.PI / 1500));
		canvas.drawArc(mArcRect, start, sweep, false, mArcPaint);
		// Stops scheduling redraws once the view is no longer VISIBLE.
		if (getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
