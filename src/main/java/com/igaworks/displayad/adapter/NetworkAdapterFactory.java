/*
 * Chooses the adapter for a mediation entry. IGAW gets an IgaworksAdapter with the given id and
 * spot key, and every other network name gets an adapter that reports no fill.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.displayad.DisplayAd;
import com.igaworks.displayad.a.InterstitialSpot;
import com.igaworks.displayad.common.DAErrorCode;

public class NetworkAdapterFactory {
	/** IGAW's own adapter for IGAW; any other network's SDK is not in this build. */
	public static NetworkAdapterInterface getInterstitialAdapter(Context context, String network, String id,
			String spotkey) {
		// The id is the campaign id for campaign entries and empty for mediation entries.
		if ("IGAW".equals(network)) {
			return new IgaworksAdapter(network, id, spotkey);
		}
		return new Missing();
	}

	/** A network whose SDK is not in this build: it reports no fill (5002, no ad). */
	private static class Missing implements NetworkAdapterInterface {
		private boolean stopped;

		@Override
		public void showInterstitial(Context context) {
			final InterstitialSpot ad = DisplayAd.interstitial();
			// Posted to the main looper, so the failure arrives after runInterstitialAd has stored
			// this adapter and returned. A stopInterstitial called in between suppresses it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!stopped) {
						ad.OnInterstitialReceiveFailed(new DAErrorCode(5002));
						// Each such entry costs one failure report to the app's listener before
						// the next entry runs.
						ad.startNextMediation();
					}
				}
			});
		}

		@Override
		public void stopInterstitial() {
			stopped = true;
		}
	}
}
