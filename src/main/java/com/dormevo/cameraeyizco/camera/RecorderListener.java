/*
 * Callback feeding a camera's PCM chunks, keyed by user ID, to recording.
 */
package com.dormevo.cameraeyizco.camera;

/**
 * Audio PCM of a camera, for recording.
 */
public interface RecorderListener {
	public void callBackAudioData(long nUserID, byte[] pcm, int size);
}
