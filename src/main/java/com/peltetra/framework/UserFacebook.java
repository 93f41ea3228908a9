/*
 * Same shape as SocialFacebook, for account results: one replaceable listener, onSuccessed for
 * every code, and nothing when unset.
 */
package com.peltetra.framework;

/**
 * Hands the facebook plugin's account results (bind, email) to the game's listener.
 */
public class UserFacebook {
	private static ILoginCallback sListener;

	public static void setUserListener(ILoginCallback listener) {
		sListener = listener;
	}

	public static void actionResult(int code, String msg) {
		if (sListener != null) {
			sListener.onSuccessed(code, msg);
		}
	}
}
