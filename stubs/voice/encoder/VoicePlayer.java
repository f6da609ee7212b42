package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Small replacement of the sound-wave Wi-Fi library (Java, no native code). Plays a string of hex
 * symbols (DataEncoder) as sine tones, symbol n at freqs[n], through an AudioTrack (16-bit mono,
 * little-endian bytes).
 */
public class VoicePlayer {
	private static final int SAMPLE_RATE = 44100;
	private static final int SYMBOL_MS = 50;

	private int[] freqs;
	private VoicePlayerListener listener;
	private volatile boolean stopped = true;

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	public void setListener(VoicePlayerListener listener) {
		this.listener = listener;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void stop() {
		stopped = true;
	}

	/**
	 * Plays the symbols count times with muteMs of silence between the rounds. Blocks until done
	 * or stop().
	 */
	public void play(String data, int count, int muteMs) {
		stopped = false;
		if (listener != null)
			listener.onPlayStart(this);
		int minBuf = AudioTrack.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minBuf, SAMPLE_RATE * SYMBOL_MS / 1000 * 2), AudioTrack.MODE_STREAM);
		track.play();
		byte[] tone = new byte[SAMPLE_RATE * SYMBOL_MS / 1000 * 2];
		byte[] mute = new byte[SAMPLE_RATE * muteMs / 1000 * 2];
		for (int round = 0; round < count && !stopped; round++) {
			if (round > 0)
				track.write(mute, 0, mute.length);
			for (int i = 0; i < data.length() && !stopped; i++) {
				double step = 2 * Math.PI * freqs[Character.digit(data.charAt(i), 16)] / SAMPLE_RATE;
				for (int j = 0; j < tone.length / 2; j++) {
					short sample = (short) (Math.sin(step * j) * Short.MAX_VALUE * 0.8);
					tone[2 * j] = (byte) sample;
					tone[2 * j + 1] = (byte) (sample >> 8);
				}
				track.write(tone, 0, tone.length);
			}
		}
		track.stop();
		track.release();
		stopped = true;
		if (listener != null)
			listener.onPlayEnd(this);
	}
}
