/*
 * Checks text against a fixed mobile-number pattern.
 */
package com.dormevo.cameraeyizco.utils;

public class RegularExpUtils {

	/**
	 * A mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobile(String str) {
		// matches must fit the whole string, so a leading space or a twelfth digit gives false.
		return str != null && str.matches("1\\d{10}");
	}
}
