/*
 * Single-method callback contract that receives a camera's device id string.
 */
package com.dormevo.cameraeyizco.camera;

public interface DelMenuSetListener {
	public void onReMoveCameraAlarmImg(String did);
}
