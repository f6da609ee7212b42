/*
 * Owns at most one MediaPlayer and one Vibrator, fetched on first use, both through the
 * application context. release stops the sound and the vibration together.
 */
package com.dormevo.cameraeyizco.bean;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.dormevo.cameraeyizco.app.MyApplication;

/**
 * Plays one raw sound a given number of times (0 repeats it until stopAlarm) and runs the
 * vibrator for a number of seconds.
 */
public class AlarmSound {

	private MediaPlayer mPlayer = null;
	private Vibrator mVibrator = null;
	private int mLeft = 0;

	/**
	 * A new call replaces the sound still playing.
	 */
	public void playBeepSound(int count, int rawId) {
		// The old player is released first, so two sounds never overlap.
		stopAlarm();
		Context context = MyApplication.getInstance();
		mPlayer = MediaPlayer.create(context, rawId);
		// create returns null when the resource cannot be prepared, and then nothing plays.
		if (mPlayer == null) {
			return;
		}
		if (count == 0) {
			mPlayer.setLooping(true);
		} else {
			mLeft = count;
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Counts plays down. With a count of 3, the sound starts once below and
					// restarts after the first and second completions, giving three plays in all.
					if (--mLeft > 0) {
						mp.start();
					}
				}
			});
		}
		mPlayer.start();
	}

	public void stopAlarm() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void playVibrate(int seconds) {
		if (mVibrator == null) {
			mVibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		}
		// Seconds become milliseconds as a long, so 5 gives 5000 and large values do not overflow
		// int.
		mVibrator.vibrate(seconds * 1000L);
	}

	public void cancelBeep() {
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}

	public void release() {
		stopAlarm();
		cancelBeep();
	}
}
