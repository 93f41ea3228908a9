/*
 * Writes one log line through android.util.Log; Android's default loggable level is INFO, so lower
 * levels need always or a tag property.
 */
package com.igaworks.displayad.common;

import android.util.Log;

/** The SDK's log. */
public class DisplayAdLog {
	/**
	 * Logs the message at the android.util.Log level given; unless always is set, only when the
	 * tag is loggable at that level.
	 */
	public static void log(String tag, String message, int level, boolean always) {
		if (always || Log.isLoggable(tag, level)) {
			Log.println(level, tag, message);
		}
	}
}
