/*
 * Displays an image through a matrix with two parts: mBaseMatrix fits the drawable centred in the
 * padded view, and mSuppMatrix carries the user's zoom and pan, with its x scale read as the
 * current zoom. Pinches scale about the focus point within 1x to 3x, drags pan only while zoomed,
 * and a double tap animates to 2x or back to 1x. After each change, applyMatrix shifts mSuppMatrix
 * to keep the picture centred or edge to edge, then sets the product as the image matrix.
 */
package com.dormevo.cameraeyizco.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch or a double tap and pans while zoomed. A single tap is still
 * handed to the OnClickListener.
 */
public class PhotoView extends ImageView {
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private Matrix mBaseMatrix;// 适应屏幕的初始矩阵
	private Matrix mSuppMatrix;// 用户缩放、平移
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// The factor is limited so the result stays within range. At zoom 2.5 a
						// factor of 1.5 becomes 3/2.5 = 1.2, ending at exactly 3; at zoom 1 a
						// factor of 0.8 becomes 1.
						factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// Pans are ignored at 1x, and during a pinch, whose focus shifts already
						// move the picture.
						if (getScale() > MIN_SCALE && !mScaleDetector.isInProgress()) {
							mSuppMatrix.postTranslate(-dx, -dy);
							applyMatrix();
						}
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Passes single taps to the OnClickListener; confirmed taps exclude the
						// first tap of a double tap.
						return performClick();
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Below 2x the target is 2x; from 2x to 3x it goes back to 1x.
						float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
						SDK16.postOnAnimation(PhotoView.this,
								new AnimatedZoom(target, e.getX(), e.getY()));
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always true, so the view keeps receiving the whole gesture stream.
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// The x scale equals the zoom because mSuppMatrix only ever gets uniform postScale and
		// postTranslate.
		return values[Matrix.MSCALE_X];
	}

	/** Fits the picture in the view (centred) and drops any zoom. */
	private void resetMatrix() {
		// Called from ImageView's constructor before the fields exist.
		if (mSuppMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// The fit is skipped until the view has a size and the drawable has an intrinsic size; the
		// base stays identity then.
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(
					new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** Keeps the picture on screen: centred while smaller than the view, edge to edge otherwise. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mDisplayRect);
			int w = getWidth() - getPaddingLeft() - getPaddingRight();
			int h = getHeight() - getPaddingTop() - getPaddingBottom();
			// Shifts the picture so it stays on screen after a scale or pan; the shift is computed
			// from the picture's current screen bounds.
			mSuppMatrix.postTranslate(
					fit(mDisplayRect.left, mDisplayRect.right, w),
					fit(mDisplayRect.top, mDisplayRect.bottom, h));
		}
		// Rebuilt because the postTranslate above changed mSuppMatrix.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private static float fit(float start, float end, int size) {
		if (end - start <= size) {
			// Examples with a 1000 px view: a 600 px picture at left 100 gets +100, which centres
			// it at 200; a 1500 px picture at left 50 gets -50; one spanning -800..700 gets +300
			// so its right edge meets the view's.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** Steps the zoom toward the target scale, one step per animation frame. */
	private class AnimatedZoom implements Runnable {
		private final float mTarget, mFocusX, mFocusY;

		AnimatedZoom(float target, float focusX, float focusY) {
			mTarget = target;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		@Override
		public void run() {
			float scale = getScale();
			// The zoom changes 7% per frame. From 1x to 2x, 1.07^10 ≈ 1.967, and the next step
			// would pass 2, so that frame uses 2/1.967 to land exactly on 2.
			float step = mTarget > scale ? 1.07f : 1 / 1.07f;
			float next = scale * step;
			boolean done = mTarget > scale ? next >= mTarget : next <= mTarget;
			if (done) {
				step = mTarget / scale;
			}
			mSuppMatrix.postScale(step, step, mFocusX, mFocusY);
			applyMatrix();
			if (!done) {
				// Reposts itself each animation frame until the target scale is reached.
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}
