/*
 * Wrapper.post calls exactly one of these, on the main thread.
 */
package com.peltetra.Util;

/**
 * The answer of a request to a server: the reply's body, or an error.
 */
public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
