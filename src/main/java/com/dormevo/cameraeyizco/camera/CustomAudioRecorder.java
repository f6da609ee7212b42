/*
 * Captures microphone PCM on a worker thread and pushes each chunk to a callback. StartRecord
 * builds the AudioRecord on first use, starts capture and launches the reader thread. StopRecord
 * clears the volatile flag, waits for the thread and stops capture, but keeps the AudioRecord for
 * the next start; releaseRecord stops and frees it. All three methods share the object's lock, so
 * a start cannot interleave with a stop.
 */
package com.dormevo.cameraeyizco.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Talk recorder: reads the microphone (8 kHz, mono, 16 bit) on its own thread between StartRecord
 * and StopRecord and hands every read to AudioRecordResult.
 */
public class CustomAudioRecorder {

	private static final int SAMPLE_RATE = 8000;
	/** 40 ms of PCM per read */
	private static final int READ_SIZE   = 640;

	public interface AudioRecordResult {
		public void AudioRecordData(byte[] data, int size);
	}

	private AudioRecordResult mResult;
	private AudioRecord       mAudioRecord  = null;
	private Thread            mRecordThread = null;
	private volatile boolean  bRecording    = false;

	public CustomAudioRecorder(AudioRecordResult result) {
		mResult = result;
	}

	public synchronized void StartRecord() {
		if (bRecording) return;
		if (mAudioRecord == null) {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// The buffer is the platform minimum or four reads (2560 bytes, 160 ms), whichever is
			// larger. If the device refuses this configuration, the object is dropped and
			// StartRecord returns with bRecording still false.
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, READ_SIZE * 4));
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				mAudioRecord.release();
				mAudioRecord = null;
				return;
			}
		}
		mAudioRecord.startRecording();
		// The flag is set before the thread starts, so the run loop sees true on its first check.
		bRecording = true;
		mRecordThread = new Thread(new RecordRunnable());
		mRecordThread.start();
	}

	public synchronized void StopRecord() {
		if (!bRecording) return;
		bRecording = false;
		try {
			// Waits until the loop has left its current read, so stop() below never runs while the
			// reader is still using mAudioRecord.
			mRecordThread.join();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		mRecordThread = null;
		mAudioRecord.stop();
	}

	public synchronized void releaseRecord() {
		StopRecord();
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	private class RecordRunnable implements Runnable {
		@Override
		public void run() {
			byte[] buf = new byte[READ_SIZE];
			while (bRecording) {
				int size = mAudioRecord.read(buf, 0, buf.length);
				if (size > 0) {
					// The callback gets a fresh array because buf is overwritten by the next read.
					byte[] data = new byte[size];
					System.arraycopy(buf, 0, data, 0, size);
					mResult.AudioRecordData(data, size);
				}
			}
		}
	}
}
