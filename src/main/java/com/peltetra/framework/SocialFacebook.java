/*
 * Keeps one static listener, replaced on each set. Every result goes to onSuccessed whatever its
 * code, and results are dropped while no listener is set.
 */
package com.peltetra.framework;

/**
 * Hands the facebook plugin's social results (friends, my info, invite) to the game's listener.
 */
public class SocialFacebook {
	private static ILoginCallback sListener;

	public static void setSocialListener(ILoginCallback listener) {
		sListener = listener;
	}

	public static void actionResult(int code, String msg) {
		if (sListener != null) {
			sListener.onSuccessed(code, msg);
		}
	}
}
