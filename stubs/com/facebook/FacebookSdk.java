/*
 * Stand-in for the sign-in service SDK's entry point: initializing only logs.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
	public static void sdkInitialize(Context context) {
		// Only logs; the SDK's call sets up its configuration for the app.
		Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}
}
