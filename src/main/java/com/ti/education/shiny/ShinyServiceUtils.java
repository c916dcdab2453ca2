package com.ti.education.shiny;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helpers shared by the Shiny clients and hosts to put values on the wire.
 */
public class ShinyServiceUtils {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Writes a client id as two lowercase hex digits a byte, so it is safe in an url whatever
	 * bytes it holds.
	 */
	public static String fromClientIDAsBytes(byte[] clientID) {
		StringBuilder hex = new StringBuilder(clientID.length * 2);
		for (byte b : clientID) {
			hex.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return hex.toString();
	}

	/**
	 * URL-encodes a value in UTF-8, so a ':' or a non-ASCII letter survives basic authentication.
	 */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("UTF-8 is not supported", e);
		}
	}
}
