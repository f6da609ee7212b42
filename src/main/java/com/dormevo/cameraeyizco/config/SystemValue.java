/*
 * Process-wide mutable statics shared by the camera screens: the camera manager, storage folder
 * names, the last known admin login and an SD scan flag, plus a sleep helper.
 */
package com.dormevo.cameraeyizco.config;

import com.dormevo.cameraeyizco.camera.CameraManage;

/**
 * App-wide values. CamManage is the single camera manager; it is built on first use, after the
 * application has set its context.
 */
public class SystemValue {

	public static CameraManage CamManage = new CameraManage();

	/**
	 * Folders under external storage: camera thumbnails, alarm pictures and recordings.
	 */
	public static String FirstImagePath = "CameraEye/firstpic";
	public static String ImagePath = "CameraEye/picture";
	public static String VideoPath = "CameraEye/video";

	/**
	 * The camera's admin login as last read (type 8195) or set (8194).
	 */
	public static String mAdminUser = "admin";
	public static String mAdminPwd = "";

	/**
	 * 1 while the SD card scan for recordings runs, 0 when it is done.
	 */
	public static int checkSDStatu = 0;

	/**
	 * Swallows interruption: it prints the trace and returns early, and since Thread.sleep clears
	 * the interrupt status when it throws, callers cannot see that the thread was interrupted.
	 */
	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
