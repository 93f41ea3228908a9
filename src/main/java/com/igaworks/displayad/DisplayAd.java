package com.igaworks.displayad;

import android.content.Context;

import com.igaworks.displayad.a.h;
import com.igaworks.displayad.a.y;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;

/** The app's start of interstitial ads. */
public class DisplayAd {
	private static y interstitial;

	/**
	 * Inits the SDK and makes the interstitial controller reporting to the listener; the adapters
	 * report to the last one made.
	 */
	public static y interstitial(Context context, IInterstitialEventCallbackListener listener) {
		h.a(context, true);
		interstitial = new y(context);
		interstitial.a(listener);
		return interstitial;
	}

	/** The controller the adapters report to. */
	public static y interstitial() {
		return interstitial;
	}
}
