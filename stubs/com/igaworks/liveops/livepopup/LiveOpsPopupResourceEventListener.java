/*
 * Stand-in for the analytics SDK's popup-resource callback.
 */
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
	void onReceiveResource(boolean isReceive);
}
