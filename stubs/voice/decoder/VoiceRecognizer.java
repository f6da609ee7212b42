package voice.decoder;

/**
 * Small replacement of the sound-wave Wi-Fi library (Java, no native code). Holds the tone
 * frequencies and the listener; the app only configures it and never starts listening.
 */
public class VoiceRecognizer {
	private int[] freqs;
	private VoiceRecognizerListener listener;

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	public void setListener(VoiceRecognizerListener listener) {
		this.listener = listener;
	}
}
