/*
 * Stores and loads per-camera thumbnails. saveBmpToSDcard writes the bitmap as JPEG at a fixed
 * path per DID, and adds a database row only when the DID has none, since the path never changes.
 * getFirstPic reads the path from the last matching row and decodes that file.
 */
package com.dormevo.cameraeyizco.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dormevo.cameraeyizco.db.DataBaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera thumbnails: one file per DID (SDPATH/firstpic/<did>.jpg, overwritten by each new
 * picture) and one firstpic row pointing at it.
 */
public class FileUtils {

	public static void saveBmpToSDcard(String did, Bitmap bmp, DataBaseHelper helper) {
		if (did == null || bmp == null) return;
		File folder = new File(Utils.SDPATH, "firstpic");
		if (!folder.exists()) folder.mkdirs();
		File file = new File(folder, did + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 90, out of 0 to 100.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			// A failed write returns before the database step, so it adds no row.
			return;
		}
		Cursor cursor = helper.queryFirstpic(did);
		boolean bHasRow = cursor.getCount() > 0;
		cursor.close();
		// An existing row already points at the same fixed path, which now holds the new picture.
		if (!bHasRow) helper.addFirstpic(did, file.getAbsolutePath());
	}

	/**
	 * @return the camera's thumbnail, or null when none was saved
	 */
	public static Bitmap getFirstPic(String did, DataBaseHelper helper) {
		String path = null;
		Cursor cursor = helper.queryFirstpic(did);
		if (cursor.moveToLast()) path = cursor.getString(cursor.getColumnIndex(DataBaseHelper.KEY_FILEPATH));
		cursor.close();
		// Returns null when the row's file is gone; BitmapFactory.decodeFile also returns null for
		// data it cannot decode.
		return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}
}
