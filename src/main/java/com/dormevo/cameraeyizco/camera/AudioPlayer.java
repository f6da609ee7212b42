/*
 * AudioPlayStart spawns one worker that polls the shared CustomBuffer and writes each chunk to an
 * AudioTrack. AudioPlayStop clears the volatile flag and joins that worker, so the track has been
 * stopped and released by the time it returns. Both methods are synchronized, so a start and a
 * stop cannot interleave, and a repeated start or stop does nothing.
 */
package com.dormevo.cameraeyizco.camera;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the PCM chunks of a CustomBuffer (8 kHz, mono, 16 bit) on its own thread, between
 * AudioPlayStart and AudioPlayStop.
 */
public class AudioPlayer {

	private static final int SAMPLE_RATE = 8000;

	private CustomBuffer  mAudioBuffer;
	private Thread        mPlayThread    = null;
	private volatile boolean bAudioPlaying = false;

	public AudioPlayer(CustomBuffer buffer) {
		mAudioBuffer = buffer;
	}

	public boolean isAudioPlaying() {
		return bAudioPlaying;
	}

	public synchronized void AudioPlayStart() {
		if (bAudioPlaying) return;
		bAudioPlaying = true;
		mPlayThread = new Thread(new PlayRunnable());
		mPlayThread.start();
	}

	public synchronized void AudioPlayStop() {
		if (!bAudioPlaying) return;
		bAudioPlaying = false;
		try {
			mPlayThread.join();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		mPlayThread = null;
	}

	private class PlayRunnable implements Runnable {
		@Override
		public void run() {
			int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 3200), AudioTrack.MODE_STREAM);
			// When the track fails to initialize, the flag is cleared so isAudioPlaying reports
			// false, and a later AudioPlayStop returns without joining.
			if (track.getState() != AudioTrack.STATE_INITIALIZED) {
				track.release();
				bAudioPlaying = false;
				return;
			}
			track.play();
			while (bAudioPlaying) {
				CustomBufferData data = mAudioBuffer.RemoveData();
				if (data == null) {
					try {
						// An empty buffer is polled again every 10 ms, so the flag is rechecked at
						// least that often.
						Thread.sleep(10);
					}
					catch (InterruptedException e) {
						break;
					}
					continue;
				}
				// Writes the smaller of head.length and the array length, so it never reads past
				// the data array.
				track.write(data.data, 0, Math.min(data.head.length, data.data.length));
			}
			track.stop();
			track.release();
		}
	}
}
