/*
 * Lets the controller start one network's interstitial with a context and stop it later.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;

/** One ad network's interstitial, run by the controller. */
public interface NetworkAdapterInterface {
	void showInterstitial(Context context);

	void stopInterstitial();
}
