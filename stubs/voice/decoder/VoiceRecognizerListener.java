package voice.decoder;

/**
 * Small replacement of the sound-wave Wi-Fi library (Java, no native code): what a recognizer
 * reports; hexData is the heard symbols as a hex string, result 0 when they were heard whole.
 */
public interface VoiceRecognizerListener {
	void onRecognizeStart(float soundTime);

	void onRecognizeEnd(float soundTime, int result, String hexData);
}
