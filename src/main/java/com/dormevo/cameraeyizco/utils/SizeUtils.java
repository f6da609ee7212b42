/*
 * Reads the display width in pixels from the context's resources.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;

public class SizeUtils {

	/** Screen width in pixels */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
