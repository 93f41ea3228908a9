/*
 * Caches the package name in a static field; after the first call the context argument is ignored.
 */
package com.igaworks.displayad.common;

import android.content.Context;

/** The app as the ad server knows it. */
public class AppInfo {
	private static String app;

	/** The app's id sent with requests: its package name, read once. */
	public static synchronized String getAppId(Context context) {
		if (app == null) {
			app = context.getPackageName();
		}
		return app;
	}
}
