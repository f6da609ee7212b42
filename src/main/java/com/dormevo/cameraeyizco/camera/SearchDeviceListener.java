/*
 * Callback invoked once for each camera found, with that camera's description.
 */
package com.dormevo.cameraeyizco.camera;

/**
 * LAN search: one call per camera found, with its JSON.
 */
public interface SearchDeviceListener {
	public void CallBack_SearchDevice(String json);
}
