/*
 * Thread-safe first-in first-out queue. Producers append with addData, and the consumer polls
 * RemoveData, which returns null rather than blocking when the queue is empty. All three methods
 * share the object's monitor.
 */
package com.dormevo.cameraeyizco.camera;

import java.util.LinkedList;

/**
 * First-in first-out queue of audio chunks between the SDK callback and AudioPlayer.
 */
public class CustomBuffer {

	private final LinkedList<CustomBufferData> mDataList = new LinkedList<CustomBufferData>();

	public synchronized void addData(CustomBufferData data) {
		mDataList.addLast(data);
	}

	/**
	 * @return the oldest chunk, or null when the queue is empty
	 */
	public synchronized CustomBufferData RemoveData() {
		return mDataList.isEmpty() ? null : mDataList.removeFirst();
	}

	public synchronized void ClearAll() {
		mDataList.clear();
	}
}
