/*
 * Static helpers that load, save and delete pictures by name under SDPATH, download a URL into a
 * folder, decode a picture downsampled towards a target size, and format the current time. I/O
 * failures are printed and become null, false or nothing.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File, bitmap and time helpers. Picture names are files in SDPATH.
 */
public class Utils {

	/** The app's folder on external storage, ending with a separator */
	public static String SDPATH = Environment.getExternalStorageDirectory() + File.separator + "cameraeyizco"
			+ File.separator;

	/**
	 * @return the picture file SDPATH/name decoded, or null when it is missing or not a picture
	 */
	public static Bitmap getBitmap(String name) {
		// A null or empty name returns before any File is built, so the folder itself is never
		// decoded.
		if (name == null || name.length() == 0) return null;
		File file = new File(SDPATH, name);
		return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * Writes the bitmap to SDPATH/name as PNG; a null bitmap (a failed download) is ignored.
	 */
	public static void saveBitmap(Bitmap bmp, String name) {
		if (bmp == null || name == null) return;
		File dir = new File(SDPATH);
		// mkdirs also creates missing parent folders. Its result is not checked, so a failure
		// surfaces as an exception from the stream, and the catch below handles it.
		if (!dir.exists()) dir.mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(new File(dir, name));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delFile(String name) {
		File file = new File(SDPATH, name);
		if (file.isFile()) file.delete();
	}

	/**
	 * Downloads url into dir under the URL's last path segment.
	 * 
	 * @return false when the download fails
	 */
	public static boolean getDrawable(String url, String dir) {
		File folder = new File(dir);
		if (!folder.exists()) folder.mkdirs();
		// The name is everything after the last '/', query string included; a URL ending in
		// /a/b.jpg is saved as b.jpg.
		File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
		try {
			InputStream is = new URL(url).openStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			os.close();
			is.close();
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Deletes the partial file, so a failed download leaves nothing behind under that
			// name.
			file.delete();
			return false;
		}
	}

	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, which becomes
		// 5 rather than 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Decodes the picture at path scaled down (by powers of two) to about w x h.
	 * 
	 * @return null when the file cannot be decoded
	 */
	public static Bitmap getBitmap2(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
		int sample = 1;
		// Doubles the sample while halving again still covers the target. Example: 4000 x 3000 for
		// 800 x 600 goes to 2, then 4; at 8 it would be 500 x 375, which is too small, so about
		// 1000 x 750 is decoded. A w or h of 0 or less keeps 1.
		while (w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static void checkRecycle(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) bmp.recycle();
	}

	public static String getCurTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
