/*
 * Contract for an analytics plugin: identity getters, debug and crash switches, session start and
 * stop, and plain, parameterized and timed events. AnalyticsWrapper names one parameter key for
 * logEvent.
 */
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceAnalytics {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean isDebug);

	void setCaptureUncaughtException(boolean isEnabled);

	void startSession();

	void setSessionContinueMillis(int millisecond);

	void stopSession();

	void logError(String errorId, String message);

	void logEvent(String eventName);

	void logEvent(String eventName, Hashtable<String, String> parameters);

	void logTimedEventBegin(String eventId);

	void logTimedEventEnd(String eventId);
}
