/*
 * Decodes a GIF resource into a Movie, sizes the view to the movie's frame within the parent's
 * limits, and draws the current frame centred, scheduling a redraw on every animation frame.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF from a raw resource, looping.
 */
public class GifView extends View {
	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
		// Movie draws only on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		// Resetting the start time makes the new movie play from its first frame; requestLayout is
		// needed because its size may differ.
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// 0 means "not started"; the first draw fixes the start time.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// A zero duration would make the modulo below divide by zero, so 1000 ms is used instead.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		// For example, 2500 ms after the start with a 1000 ms duration, the movie is set to 500
		// ms.
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f,
				(getHeight() - mMovie.height()) / 2f);
		postInvalidateOnAnimation();
	}
}
