package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

/** What the app hears of an IGAW interstitial loaded and shown by id. */
public interface b {
	/** The load failed. */
	void a(DAErrorCode error);

	/** The show failed. */
	void b(DAErrorCode error);

	/** Loaded. */
	void a();

	/** Shown. */
	void b();

	/** Closed. */
	void c();
}
