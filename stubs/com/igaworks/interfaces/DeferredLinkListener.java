/*
 * Stand-in for the analytics SDK's deferred deep-link callback.
 */
package com.igaworks.interfaces;

public interface DeferredLinkListener {
	void onReceiveDeeplink(String deeplink);
}
