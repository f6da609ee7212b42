/*
 * Callback delivering a camera's decoded PCM chunks, keyed by user ID.
 */
package com.dormevo.cameraeyizco.camera;

/**
 * Audio PCM of a camera.
 */
public interface PlayListener {
	public void callBackAudioData(long nUserID, byte[] pcm, int size);
}
