/*
 * Reads and writes single boolean, int and string values in one private preferences file. Every
 * getter takes a default that is returned when the key is absent, and every save writes through
 * before it returns.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one preferences file shared by every screen and BridgeService, so a key saved
 * in one place is read back in any other.
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "camera_settings";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBooleanData(Context context, String key, boolean defValue) {
		// getBoolean throws ClassCastException when the key holds another type, so a key must keep
		// one type across these methods.
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void saveBooleanData(Context context, String key, boolean value) {
		// commit writes synchronously, so the value is stored before this returns, and the calling
		// thread waits for the disk write.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntData(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void saveintData(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static String getStringData(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void saveStringData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
