package com.dormevo.cameraeyizco.camera;

/**
 * Package-private interface. Handles are long in two callbacks but an int in callBackAudioData.
 */
interface IpcamClientInterface {

	/**
	 * @param handle
	 * @param userId
	 * @param param
	 *            参数
	 */
	public void callBackParams(long handle, long userId, String param);

	/**
	 * @param data
	 *            数据
	 * @param length
	 *            数据长度
	 * @param handle
	 */
	public void callBackAudioData(byte data[], long length, int handle);

	public void callBackStateChangeNotify(long handle, long status);

}
