/*
 * Stand-in for the analytics SDK's LiveOps part (push and popups). Each call logs what it was
 * given; a popup resource request is answered as received, later on the main thread.
 */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public class IgawLiveOps {
	private static final String TAG = "IgawLiveOps";

	public static void initialize(Context context) {
		Log.i(TAG, "initialize " + context);
	}

	public static void resume(Context context) {
		Log.i(TAG, "resume " + context);
	}

	public static void requestPopupResource(Context context, final LiveOpsPopupResourceEventListener listener) {
		Log.i(TAG, "requestPopupResource " + context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always reports the resource as received, and showPopUp only logs; the SDK's
				// answer depends on what its server sends.
				listener.onReceiveResource(true);
			}
		});
	}

	/** listener hears of the popup's clicks; the callers pass none. */
	public static void showPopUp(Activity activity, String popupKey, Object listener) {
		Log.i(TAG, "showPopUp " + popupKey);
	}
}
