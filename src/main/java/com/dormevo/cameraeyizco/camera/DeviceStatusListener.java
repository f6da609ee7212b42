package com.dormevo.cameraeyizco.camera;

/**
 * The status arrives as a raw int keyed by a long userId.
 */
public interface DeviceStatusListener 
{
	/**
	 * 接收到设备状态
	 * 
	 * @param userId
	 *            用户ID
	 * @param status
	 *            设备状态
	 */
	public void receiveDeviceStatus(long userId, int status);
}
