package com.dormevo.cameraeyizco.camera;

/**
 * 对外接口
 */
public interface IRegisterListener {
	/**
	 * 接收摄像头实时音频数据
	 * 
	 * @param camera
	 *            该摄像头对象
	 * @param data
	 *            音频数据
	 * @param len
	 *            音频数据的大小
	 */
	public void receiveCameraAudioData(Camera camera, byte[] data, int len);

	/**
	 * 接收显示在线摄像机个数
	 * 
	 * @param count
	 *            在线个数
	 */

	public void receiveCameraOnlice(int count);

	/**
	 * 接收摄像头参数
	 * 
	 * @param camera
	 *            该摄像头对象
	 * @param resultString
	 *            摄像头参数
	 */
	public void receiveCameraParam(Camera camera, String resultString);

	/**
	 * 接收实时视频解码后的图片数据，用于实时预览
	 * 
	 * @param camera
	 *            该摄像头对象
	 * @param data
	 *            实时预览的图片数据
	 * @param width
	 *            图片数据的宽度
	 * @param height
	 *            图片数据的高度
	 */
	public void receiveCameraPicData(Camera camera, byte[] data, int width,
			int height);

	/**
	 * 接收到摄像头状态
	 * 
	 * @param camera
	 *            该摄像头对象
	 */
	public void receiveCameraStatus(Camera camera);
}
