/*
 * Installs one instance as the default handler for uncaught exceptions and remembers the handler
 * it replaced. init must run before crashes can be logged.
 */
package com.dormevo.cameraeyizco.utils;

import android.util.Log;

/**
 * App-wide crash handler: logs the crash, then hands it on to the handler that was installed
 * before. It never ends the process itself.
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "UncaughtException";

	private static UncaughtException mInstance = null;

	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	public static synchronized UncaughtException getInstance() {
		if (mInstance == null) mInstance = new UncaughtException();
		return mInstance;
	}

	public void init() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// This check makes a repeated init harmless. Without it, the instance would record itself
		// as the previous handler and then call itself without end.
		if (handler != this) {
			mDefaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "crash in thread " + thread.getName(), ex);
		// When no handler was installed before, the crash is only logged.
		if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, ex);
	}
}
