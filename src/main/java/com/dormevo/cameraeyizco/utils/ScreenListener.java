/*
 * Wraps one broadcast receiver for the screen-on, screen-off and user-present actions and forwards
 * each to the listener passed to begin. begin stores the listener and registers the receiver with
 * the context given to the constructor, so the listener is in place before any broadcast can
 * arrive.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its ScreenStateListener when the screen goes on or off and when the user unlocks.
 */
public class ScreenListener {

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();

		public void onUserPresent();
	}

	private Context             mContext;
	private ScreenStateListener mScreenStateListener;
	/**
	 * Any other action is ignored.
	 */
	private BroadcastReceiver   mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenOn();
			}
			else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			}
			else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onUserPresent();
			}
		}
	};

	public ScreenListener(Context context) {
		mContext = context;
	}

	/**
	 * A later call replaces the listener and registers the same receiver again with a new filter.
	 */
	public void begin(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mScreenReceiver, filter);
	}
}
