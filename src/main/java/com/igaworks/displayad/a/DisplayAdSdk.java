/*
 * Holds the process-wide SDK singleton and its ready flag. Passing true creates the SDK if needed
 * and marks it ready; passing false only creates it, so building an InterstitialSpot never marks
 * it ready.
 */
package com.igaworks.displayad.a;

import android.content.Context;

import com.igaworks.displayad.common.AppInfo;

/** The SDK's state: made once, init sets it ready. */
public class DisplayAdSdk {
	private static DisplayAdSdk sdk;

	private final TrackingUrlBuilder tracking = new TrackingUrlBuilder();
	private boolean ready;

	/** Makes the SDK once; with init it also inits it for the app. */
	public static synchronized DisplayAdSdk getInstance(Context context, boolean init) {
		if (sdk == null) {
			sdk = new DisplayAdSdk();
		}
		if (init) {
			AppInfo.getAppId(context);
			sdk.ready = true;
		}
		return sdk;
	}

	/**
	 * Returns null until one of the context calls has run, so isInitialized on the result would
	 * then throw.
	 */
	public static DisplayAdSdk getInstance() {
		return sdk;
	}

	/** Whether init has finished. */
	public boolean isInitialized() {
		return ready;
	}

	public TrackingUrlBuilder getTrackingUrlBuilder() {
		return tracking;
	}
}
