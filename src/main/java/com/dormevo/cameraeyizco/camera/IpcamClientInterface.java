package com.dormevo.cameraeyizco.camera;

/**
 * Package-private interface. The handle is a long in every callback.
 */
interface IpcamClientInterface {

	/**
	 * @param handle
	 * @param nType
	 * @param param
	 *            参数
	 */
	public void callBackParams(long handle, long nType, String param);

	/**
	 * @param data
	 *            数据
	 * @param length
	 *            数据长度
	 * @param handle
	 */
	public void callBackAudioData(byte data[], long handle, int length);

	public void callBackStateChangeNotify(long handle, long status);

}
