/*
 * Initializes the ad SDK and keeps one static InterstitialSpot. Adapters look it up through the
 * no-argument interstitial(), so each new call sends every later adapter report to the newest
 * controller and its listener.
 */
package com.igaworks.displayad;

import android.content.Context;

import com.igaworks.displayad.a.DisplayAdSdk;
import com.igaworks.displayad.a.InterstitialSpot;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;

/** The app's start of interstitial ads. */
public class DisplayAd {
	/**
	 * Null until the first call that takes a context and a listener.
	 */
	private static InterstitialSpot interstitial;

	/**
	 * Inits the SDK and makes the interstitial controller reporting to the listener; the adapters
	 * report to the last one made.
	 */
	public static InterstitialSpot interstitial(Context context, IInterstitialEventCallbackListener listener) {
		DisplayAdSdk.getInstance(context, true);
		interstitial = new InterstitialSpot(context);
		interstitial.setInterstitialEventCallbackListener(listener);
		return interstitial;
	}

	/** The controller the adapters report to. */
	public static InterstitialSpot interstitial() {
		return interstitial;
	}
}
