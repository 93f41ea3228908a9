/*
 * Holds the parameter key under which analytics events carry the game's user id.
 */
package com.peltetra.framework;

public class AnalyticsWrapper {
	/** The key of the game's user id in logEvent's parameters. */
	public static final String EVENT_PARAM_GAME_USER_ID = "game_user_id";
}
