package com.dormevo.cameraeyizco.camera;

/**
 * Parameter replies of the camera SDK, handed on by BridgeService to the one listener it holds.
 */
public interface SettingsListener {
	/** GetParam reply: the JSON of that type */
	public void callBack_getParam(long UserID, long nType, String json);

	/** SetParam reply: nResult 1 = applied, 0 = refused */
	public void callBack_setParam(long UserID, long nType, int nResult);

	/** One call per recording on the camera's SD card */
	public void recordFileList(long UserID, int filecount, String fname, String strDate, int size);
}
