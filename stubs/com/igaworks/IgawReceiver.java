/*
 * Stand-in for the analytics SDK's install-referrer receiver: logs the referrer it got.
 */
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IgawReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only logs the referrer; the SDK's receiver records it for install attribution.
		Log.i("IgawReceiver", "onReceive " + intent.getAction() + " referrer=" + intent.getStringExtra("referrer"));
	}
}
