/*
 * Stand-in for the sign-in service SDK's deferred app links: the app was not opened through a
 * link, so the handler hears no link.
 */
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	private String ref;

	public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
		// Calls the handler at once, on the calling thread, with null; the SDK fetches the link
		// from its service in the background first.
		completionHandler.onDeferredAppLinkDataFetched(null);
	}

	public String getRef() {
		return ref;
	}
}
