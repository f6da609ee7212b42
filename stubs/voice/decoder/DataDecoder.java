package voice.decoder;

import java.nio.charset.StandardCharsets;

import voice.SSIDWiFiInfo;

/**
 * Small replacement of the sound-wave Wi-Fi library (Java, no native code). Reads back the frames
 * DataEncoder makes, given as the hex symbols' bytes: type, length and bytes of each field, a
 * check byte. Type 1 is a network name and password, 3 a plain string.
 */
public class DataDecoder {

	/** The frame's type, or -1 when the symbols are not a whole frame with a right check. */
	public static int decodeInfoType(byte[] hexData) {
		byte[] frame = frame(hexData);
		return frame == null ? -1 : frame[0] & 0xFF;
	}

	/** The string of a type 3 frame; null when result is not 0 or the frame is not whole. */
	public static String decodeString(int result, byte[] hexData) {
		byte[] frame = result == 0 ? frame(hexData) : null;
		return frame == null ? null : field(frame, 1);
	}

	/** Name and password of a type 1 frame; null when result is not 0 or the frame is not whole. */
	public static SSIDWiFiInfo decodeSSIDWiFi(int result, byte[] hexData) {
		byte[] frame = result == 0 ? frame(hexData) : null;
		if (frame == null)
			return null;
		SSIDWiFiInfo info = new SSIDWiFiInfo();
		info.ssid = field(frame, 1);
		info.pwd = field(frame, 2 + (frame[1] & 0xFF));
		return info;
	}

	private static String field(byte[] frame, int at) {
		return new String(frame, at + 1, frame[at] & 0xFF, StandardCharsets.UTF_8);
	}

	/** The frame without its check byte, or null. */
	private static byte[] frame(byte[] hexData) {
		if (hexData == null || hexData.length < 4 || hexData.length % 2 != 0)
			return null;
		byte[] bytes = new byte[hexData.length / 2];
		int check = 0;
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hexData[2 * i], 16), lo = Character.digit(hexData[2 * i + 1], 16);
			if (hi < 0 || lo < 0)
				return null;
			bytes[i] = (byte) (hi << 4 | lo);
			if (i < bytes.length - 1)
				check += bytes[i] & 0xFF;
		}
		if ((check & 0xFF) != (bytes[bytes.length - 1] & 0xFF))
			return null;
		byte[] frame = new byte[bytes.length - 1];
		System.arraycopy(bytes, 0, frame, 0, frame.length);
		return frame;
	}
}
