/*
 * Builds a GET to the ad server from the displayad_server_url setting and runs it on a new thread
 * through Wrapper.fetch. It then hands the body to the listener on the main thread. The request
 * type picks the path: 2 is /spot, 3 is /campaign, and any other number is /tracking. Every
 * failure, whether a missing setting, a network error or a reply other than 200, arrives as a null
 * body with recvFail true.
 */
package com.igaworks.displayad.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.displayad.common.AppInfo;
import com.igaworks.displayad.interfaces.INetResponseListener;
import com.peltetra.framework.Wrapper;

import java.net.URLEncoder;

/**
 * The ad server client, at the setting displayad_server_url. Requests run off the main thread;
 * the listener hears on the main thread.
 */
public class AdServerClient {
	private final Context context;

	public AdServerClient(Context context) {
		this.context = context;
	}

	/** Request 8: sends a tracking event, its URL in Base64. */
	public void request(int requestType, String param, INetResponseListener listener) {
		// The spotkey is null here, so the listener hears a null spotkey.
		request(requestType, param, null, listener);
	}

	/**
	 * Request 2: the spot's reply (param unused). Request 3: an IGAW campaign, param its id; with
	 * no id the spot's own campaign.
	 */
	public void request(final int requestType, final String param, final String spotkey,
			final INetResponseListener listener) {
		final String app = AppInfo.getAppId(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					String url = Wrapper.getDeveloperInfo().get("displayad_server_url");
					if (requestType == 2) {
						url += "/spot?app=" + enc(app) + "&spotkey=" + enc(spotkey);
					} else if (requestType == 3) {
						url += "/campaign?app=" + enc(app) + "&spotkey=" + enc(spotkey) + "&id=" + enc(param);
					} else {
						url += "/tracking?url=" + enc(param);
					}
					// A null form makes fetch send a GET.
					body = Wrapper.fetch(url, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String response = body;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// recvFail depends on the body alone, so an empty reply with status 200
						// counts as received.
						listener.onNetResponseListener(requestType, response, spotkey, response == null);
					}
				});
			}
		}).start();
	}

	private static String enc(String value) throws Exception {
		// Null becomes an empty value; for example, "a b" is sent as "a+b".
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
