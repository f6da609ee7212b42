/*
 * Keeps one lazily created instance whose isFirstOpen reads a first-open flag and clears it in the
 * shared preferences file, through the application context.
 */
package com.dormevo.cameraeyizco.utils;

import com.dormevo.cameraeyizco.app.MyApplication;

/**
 * Facts kept across starts of the app.
 */
public class StoredData {

	private static final String KEY_FIRST_OPEN = "first_open";

	private static StoredData mStoredData = null;

	public static synchronized StoredData getThis() {
		if (mStoredData == null) mStoredData = new StoredData();
		return mStoredData;
	}

	/**
	 * True on the app's first open only: the first call records that it has been opened.
	 */
	public boolean isFirstOpen() {
		boolean bFirst = SharedPreferencesUtil.getBooleanData(MyApplication.getContext(), KEY_FIRST_OPEN, true);
		// The flag is cleared as it is read, so a second call returns false, even within the same
		// run.
		if (bFirst) SharedPreferencesUtil.saveBooleanData(MyApplication.getContext(), KEY_FIRST_OPEN, false);
		return bFirst;
	}
}
