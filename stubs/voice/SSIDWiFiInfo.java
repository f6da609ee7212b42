package voice;

/**
 * Small replacement of the sound-wave Wi-Fi library (Java, no native code): the network name and
 * password read back by DataDecoder.decodeSSIDWiFi.
 */
public class SSIDWiFiInfo {
	public String ssid;
	public String pwd;
}
