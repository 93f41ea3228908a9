/*
 * Contract for a store plugin: its identity, a debug switch and starting a purchase.
 */
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);

	void payForProduct(Hashtable<String, String> productInfo);
}
