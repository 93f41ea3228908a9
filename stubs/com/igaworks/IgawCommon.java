/*
 * Stand-in for the analytics SDK's common entry point (app start, sessions, user id, deferred
 * deep link). Each call logs what it was given. The deferred-link listener is kept, and
 * deliverDeferredLink hands it a link as the service does after an install.
 */
package com.igaworks;

import android.content.Context;
import android.util.Log;

import com.igaworks.interfaces.DeferredLinkListener;

public class IgawCommon {
	private static final String TAG = "IgawCommon";
	private static DeferredLinkListener sDeferredLinkListener;

	/**
	 * These calls only log, and setUserId ignores its context; the SDK reports starts, sessions
	 * and the user id to its service.
	 */
	public static void startApplication(Context context) {
		Log.i(TAG, "startApplication " + context);
	}

	public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
		sDeferredLinkListener = listener;
		Log.i(TAG, "setDeferredLinkListener " + context + " " + listener);
	}

	public static void startSession(Context context) {
		Log.i(TAG, "startSession " + context);
	}

	public static void endSession() {
		Log.i(TAG, "endSession");
	}

	public static void setUserId(Context context, String userId) {
		Log.i(TAG, "setUserId " + userId);
	}

	/** What the service does when it finds a deferred deep link for this install. */
	public static void deliverDeferredLink(String deeplink) {
		Log.i(TAG, "deliverDeferredLink " + deeplink);
		if (sDeferredLinkListener != null) {
			sDeferredLinkListener.onReceiveDeeplink(deeplink);
		}
	}
}
