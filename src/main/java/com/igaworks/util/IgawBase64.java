/*
 * Encodes text as UTF-8 Base64 without line breaks; for example, four input bytes give eight
 * characters, the last two being padding.
 */
package com.igaworks.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64, the encoding the ad server's tracking protocol asks for. */
public class IgawBase64 {
	/** The string's UTF-8 bytes in standard Base64, on one line. */
	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
