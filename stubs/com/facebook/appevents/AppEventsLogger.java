/*
 * Stand-in for the sign-in service SDK's app events logger: every event and app activation is
 * logged.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	/**
	 * activateApp, deactivateApp and every logEvent only log; the SDK sends them to its service as
	 * app events.
	 */
	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp " + context.getPackageName());
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, "deactivateApp " + context.getPackageName());
	}

	public void logEvent(String eventName) {
		Log.i(TAG, "logEvent " + eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, "logEvent " + eventName + " " + parameters);
	}

	public void logEvent(String eventName, double valueToSum) {
		Log.i(TAG, "logEvent " + eventName + " " + valueToSum);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		Log.i(TAG, "logEvent " + eventName + " " + valueToSum + " " + parameters);
	}
}
