/*
 * The first startTimer saves the current text, then runs a CountDownTimer that ticks once a
 * second. A call during a countdown cancels it and starts again from the full length, keeping the
 * text saved the first time.
 */
package com.dormevo.cameraeyizco.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down after startTimer, showing the seconds left; it cannot be clicked meanwhile and
 * shows its own text again when the time is up.
 */
public class TimerTextView extends TextView {
	/**
	 * Length in milliseconds; it stays 0 until setLenght is called.
	 */
	private long mLenght;// 倒计时长度(毫秒)
	private CountDownTimer mCountDown;
	private CharSequence mText;// 倒计时前的文字

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLenght(int lenght) {
		mLenght = lenght;
	}

	public void startTimer() {
		if (mCountDown != null) {
			mCountDown.cancel();
		} else {
			mText = getText();
		}
		setClickable(false);
		mCountDown = new CountDownTimer(mLenght, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounding up shows whole seconds left: 4200 ms shows 5s, and 1 ms shows 1s rather
				// than 0s.
				setText((millisUntilFinished + 999) / 1000 + "s");
			}

			@Override
			public void onFinish() {
				// Clearing the field makes the next startTimer save the text afresh.
				mCountDown = null;
				setText(mText);
				setClickable(true);
			}
		}.start();
	}
}
