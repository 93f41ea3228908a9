/*
 * Hands every install broadcast it receives, unchanged, to a new IgawReceiver after logging.
 */
package com.peltetra.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igaworks.IgawReceiver;

public class MasterInstallTrackerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("MasterInstallTrackerReceiver", "installtrackerPlugin");
		Log.i("receiver","进入receiver+++++");
		IgawReceiver receiver = new IgawReceiver();
		receiver.onReceive(context, intent);
	}
}
