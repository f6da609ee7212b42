/*
 * Wraps the DataBaseHelper singleton with Camera-based calls for the camera table, the
 * selected-camera table, alarm sensors and stored pictures or videos. Inserts each run on a fresh
 * background thread and return at once, while deletes, updates and queries run on the caller's
 * thread. Query methods hand the helper's Cursor straight through, so closing it is up to the
 * caller.
 */
package com.dormevo.cameraeyizco.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dormevo.cameraeyizco.camera.Camera;

public class DB {

	/**
	 * Static, so every DB instance shares it. Each constructor call reassigns it from getInstance,
	 * and any method called before the first construction finds it null.
	 */
	public static DataBaseHelper helper = null;

	public DB(Context comtext) {
		helper = DataBaseHelper.getInstance(comtext);
	}

	public Cursor getAllCamCursor() {
		return helper.fetchAllCameras();
	}

	public Cursor getSelectCamCursor() {
		return helper.fetchAllSelectedCameras();
	}

	/**
	 * Stores the selected-camera row with the user id and rate rather than encoding settings, and
	 * the user id is cast to int. Since the insert runs on its own thread, a query issued right
	 * after this returns may not yet see the row.
	 */
	public void addToSelectDatabase(final Camera cameraBean) {
		new Thread() {
			@Override
			public void run() {
				helper.createSelectedCamera(cameraBean.getName(),
						cameraBean.getDid(), cameraBean.getUser(),
						cameraBean.getPwd(), cameraBean.getPip(),cameraBean.getGroup(),
						cameraBean.getPort(), (int) cameraBean.getUserId(),cameraBean.getRate());
				Log.d("initCameraList",
						"addToDatabase port:" + cameraBean.getPort());
			};
		}.start();
	}
	public void addToDatabase(final Camera cameraBean) {
		new Thread() {
			@Override
			public void run() {
				helper.createCamera(cameraBean.getName(),
						cameraBean.getDid(), cameraBean.getUser(),
						cameraBean.getPwd(), cameraBean.getPip(),cameraBean.getGroup(),
						cameraBean.getPort(), cameraBean.getEncMode(),cameraBean.getEncBitRate()
						,cameraBean.getEncKeyframe(),cameraBean.getSubEncMode(),cameraBean.getSubEncBitRate(),
						cameraBean.getSubEncKeyframe(),cameraBean.getSubSubEncMode(),cameraBean.getSubSubEncBitRate()
						,cameraBean.getSubSubKeyframe());
				Log.d("initCameraList",
						"addToDatabase port:" + cameraBean.getPort());
			};
		}.start();
	}


	public void deleteCamera(Camera cam) {
		helper.deleteCamera(cam.getDid());
	}

	public void deleteSelectCam(Camera cam) {
		helper.deleteSelectedCamera(cam.getDid());
	}

	public void deleteSelectCam() {
		helper.deleteSelectedCamera();
	}

	public void deleteAlarmSensor(Camera cam) {
		helper.deleteAlarmSensor(cam.getDid());
	}

	/**
	 * The DID is passed both as the lookup key and as the new value, so this cannot change a
	 * camera's DID; updateCameraDID takes the old DID for that.
	 */
	public void updataCamera(Camera bean) {
		helper.updateCamera(bean.getDid(), bean.getName(), bean.getDid(),
				bean.getUser(), bean.getPwd(), bean.getPip(), bean.getPort(),bean.getGroup(),
				bean.getEncMode(),bean.getEncBitRate(),bean.getEncKeyframe(),bean.getSubEncMode()
				,bean.getSubEncBitRate(),bean.getSubEncKeyframe(),bean.getSubSubEncMode()
				,bean.getSubSubEncBitRate(),bean.getSubSubKeyframe());
	}

	public void updataSelectCam(Camera cam, String oldDID) {
		helper.updateSelectedCamera(oldDID, cam.getName(), cam.getDid(),
				cam.getUser(), cam.getPwd(), cam.getPip(), cam.getPort(),
				cam.getRate(),cam.getGroup());

	}

	public void updateCameraUser(Camera cam) {
		helper.updateCameraUser(cam.getDid(), cam.getUser(), cam.getPwd());
	}

	public void updateCameraName(Camera cam) {
		helper.updateCameraName(cam.getName(), cam.getDid());
	}

	public void updateCameraDID(String oldDID,Camera cam) {
		helper.updateCameraDID(oldDID,cam.getDid(),cam.getUser(),cam.getPwd());
	}

	public void updateSensor(String name, String did, String oldname) {
		helper.updateSensor(name, did, oldname);
	}

	public Cursor queryAllPicture(String did) {
		return helper.queryAllPicture(did);
	}

	/**
	 * Always asks for type "picture", so video rows are not returned here.
	 */
	public Cursor queryVideoOrPictureByDate(Camera cam, String strDate) {
		return helper.queryVideoOrPictureByDate(cam.getDid(), strDate,
                "picture");
	}

	public Cursor queryAllSensor(String did){
		return helper.queryAllSensor(did);
	}

	/**
	 * The helper takes type before date, so the wrapper reorders its arguments; callers pass date
	 * then type.
	 */
	public void createVideoOrPic(String strDID, String path, String strDate, String type, String name) {
		helper.createVideoOrPic(strDID, path, type, strDate, name);
	}

	public void addSensorToDB(final Camera cameraBean, final String name, final int type, final int pos) {
		new Thread() {
			@Override
			public void run() {
				helper.createAlarmSensor(cameraBean.getDid(), name, type, pos);
			};
		}.start();
	}
}
