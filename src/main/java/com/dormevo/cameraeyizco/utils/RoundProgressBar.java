/*
 * Draws a ring gauge sized to the smaller side of the view. setMax and setProgress can be called
 * from any thread: they keep progress within 0..max and schedule a redraw. onDraw works out the
 * ring width, radius and label from the current size on every pass.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress bar: a grey ring filled clockwise up to progress/max, with the percentage in the
 * middle.
 */
public class RoundProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setMax(int max) {
		if (max > 0) {
			this.max = max;
			postInvalidate();
		}
	}

	public synchronized void setProgress(int progress) {
		// Clamped against the max in force at the time of the call, so set the max first. With max
		// 100, a value of 150 is stored as 100 and -5 as 0.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		// Example: a 240 x 300 view gives size 240, a 20 px ring and radius 110, so the outer edge
		// of the stroke meets the shorter side.
		float ringWidth = size / 12f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = size / 2f - ringWidth / 2f;
		mOval.set(cx - r, cy - r, cx + r, cy + r);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ringWidth);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(0xff198bfe);
		// The sweep starts at -90 degrees, which is twelve o'clock, and runs clockwise; progress
		// 25 of 100 sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xff198bfe);
		mPaint.setTextSize(size / 5f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Integer division rounds down, so 2 of 3 shows "66%".
		String text = progress * 100 / max + "%";
		// Moving the baseline by half of descent plus ascent centres the text vertically on cy.
		canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
