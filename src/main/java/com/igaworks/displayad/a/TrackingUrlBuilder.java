/*
 * Builds the event URL from the configured server address, with the app id, spot key and network
 * each URL-encoded as UTF-8. A null spot key or network makes encode throw.
 */
package com.igaworks.displayad.a;

import android.content.Context;

import com.igaworks.displayad.common.AppInfo;
import com.peltetra.framework.Wrapper;

import java.net.URLEncoder;

/** Builds tracking URLs. */
public class TrackingUrlBuilder {
	/**
	 * The tracking URL for that network and spot. The flag (false in every call) is not used: no
	 * meaning for it is known here.
	 */
	public String getTrackingEventUrl(Context context, String network, String spotkey, boolean flag) throws Exception {
		// For network IGAW and spot walk this gives the server address followed by /event?app=<app
		// id>&spotkey=walk&network=IGAW.
		return Wrapper.getDeveloperInfo().get("displayad_server_url") + "/event?app="
				+ URLEncoder.encode(AppInfo.getAppId(context), "UTF-8") + "&spotkey=" + URLEncoder.encode(spotkey, "UTF-8")
				+ "&network=" + URLEncoder.encode(network, "UTF-8");
	}
}
