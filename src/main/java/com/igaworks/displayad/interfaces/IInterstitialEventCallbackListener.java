/*
 * Three events of a spot's interstitial reach the app here; only a failure carries a DAErrorCode.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

/** What the app hears of an interstitial shown for a spot. */
public interface IInterstitialEventCallbackListener {
	void OnInterstitialClosed();

	void OnInterstitialReceiveFailed(DAErrorCode code);

	void OnInterstitialReceiveSuccess();
}
