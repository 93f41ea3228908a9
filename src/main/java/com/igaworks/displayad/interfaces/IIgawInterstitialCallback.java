package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

/** What the app hears of an IGAW interstitial loaded and shown by id. */
public interface IIgawInterstitialCallback {
	/** The load failed. */
	void onLoadFailed(DAErrorCode error);

	/** The show failed. */
	void onShowFailed(DAErrorCode error);

	/** Loaded. */
	void onLoaded();

	/** Shown. */
	void onShown();

	/** Closed. */
	void onClosed();
}
