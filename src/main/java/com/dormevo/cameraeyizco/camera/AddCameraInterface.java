/*
 * Contract for reporting one camera found by a device search, with its type, MAC, name, device id,
 * IP and port.
 */
package com.dormevo.cameraeyizco.camera;

interface AddCameraInterface {
	abstract void callBackSearchResultData(int nCameraType, String strMac, 
			String strName, String strDeviceId, String strIP,int port);
}
