/*
 * Keeps the game's activity and a process-wide list of plugin activity callbacks. Each lifecycle
 * step the game forwards goes out to those callbacks in registration order. Plugins register
 * during their own init, and the game must call init and then forward each step from its activity
 * for the plugins to hear it. runOnMainThread is how background work, such as Wrapper's posts,
 * returns to the UI thread.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game starts the framework here with its activity and forwards that activity's lifecycle,
 * which is handed to every plugin's callback.
 */
public class PluginWrapper {
	private static Activity sActivity;
	/**
	 * Copy-on-write lets a callback register another during a dispatch without breaking the loop;
	 * the new callback misses the step in progress.
	 */
	private static final List<IActivityCallback> sCallbacks = new CopyOnWriteArrayList<IActivityCallback>();

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	/** Every callback stays registered; each plugin registers its own. */
	public static void setActivityCallback(IActivityCallback callback) {
		sCallbacks.add(callback);
	}

	/** Runs at once on the main thread, else posts to it. */
	public static void runOnMainThread(Runnable runnable) {
		// On a thread without a looper, myLooper is null, so the work is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public static void onStart() {
		for (IActivityCallback callback : sCallbacks) {
			callback.onStart();
		}
	}

	public static void onResume() {
		for (IActivityCallback callback : sCallbacks) {
			callback.onResume();
		}
	}

	public static void onPause() {
		for (IActivityCallback callback : sCallbacks) {
			callback.onPause();
		}
	}

	public static void onDestroy() {
		for (IActivityCallback callback : sCallbacks) {
			callback.onDestroy();
		}
	}

	public static void onNewIntent(Intent intent) {
		for (IActivityCallback callback : sCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
		for (IActivityCallback callback : sCallbacks) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
