package voice.encoder;

import java.nio.charset.StandardCharsets;

/**
 * Small replacement of the sound-wave Wi-Fi library (Java, no native code). Frames data as a
 * string of hex symbols, one symbol per tone: the bytes are type, length and bytes of each field,
 * then a check byte (sum of the bytes before it), each written as two hex digits.
 */
public class DataEncoder {
	public static String encodeSSIDWiFi(String ssid, String pwd) {
		byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
		byte[] p = pwd.getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[s.length + p.length + 4];
		frame[0] = 1; // type 1: network name and password (3 would be a plain string)
		frame[1] = (byte) s.length;
		System.arraycopy(s, 0, frame, 2, s.length);
		frame[2 + s.length] = (byte) p.length;
		System.arraycopy(p, 0, frame, 3 + s.length, p.length);
		int check = 0;
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < frame.length - 1; i++) {
			check += frame[i] & 0xFF;
			hex.append(String.format("%02x", frame[i] & 0xFF));
		}
		return hex.append(String.format("%02x", check & 0xFF)).toString();
	}
}
