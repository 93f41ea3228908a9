/*
 * Every method does nothing by default, so an implementation overrides only what it uses.
 * PluginWrapper forwards onStart, onResume, onPause, onDestroy, onNewIntent and onActivityResult.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game's activity lifecycle, as PluginWrapper hands it to each plugin. A plugin overrides
 * the steps it needs.
 */
public interface IActivityCallback {
	default void onCreate(Bundle savedInstanceState) {
	}

	default void onStart() {
	}

	default void onRestart() {
	}

	default void onResume() {
	}

	default void onPause() {
	}

	default void onStop() {
	}

	default void onDestroy() {
	}

	default void onNewIntent(Intent intent) {
	}

	/**
	 * Every registered plugin receives every result, so each one must filter by its own request
	 * code.
	 */
	default void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	default void onWindowFocusChanged(boolean hasFocus) {
	}

	default void onConfigurationChanged(Configuration newConfig) {
	}

	default void onSaveInstanceState(Bundle outState) {
	}

	default void onBackPressed() {
	}
}
