package voice.encoder;

/**
 * Small replacement of the sound-wave Wi-Fi library (Java, no native code): told when
 * VoicePlayer.play starts and ends.
 */
public interface VoicePlayerListener {
	void onPlayStart(VoicePlayer player);

	void onPlayEnd(VoicePlayer player);
}
