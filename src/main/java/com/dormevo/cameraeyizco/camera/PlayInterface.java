/*
 * Receives stream events from the camera SDK: parameter notices, video frames, H.264 data keyed
 * either by user ID or by DID, message notices and PCM audio. An implementer must provide both
 * callBackH264Data overloads.
 */
package com.dormevo.cameraeyizco.camera;

/**
 * Stream callbacks of a camera, by DID or handle.
 */
public interface PlayInterface {
	public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
			int saturation, int flip, int fram, int involume, int outvolume);

	public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int time);

	public void callBackH264Data(long nUserID, byte[] data, int type, int size);

	public void callBackH264Data(String did, byte[] h264, int type, int size);

	public void callBackMessageNotify(String did, int msgType, int param);

	public void callBackAudioData(byte[] pcm, int len);
}
