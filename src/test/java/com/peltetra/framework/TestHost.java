/*
 * Starts the stub server and a Robolectric activity handed to PluginWrapper.init. It also gives
 * await, which tests use for results that need looper work or time before they appear.
 */
package com.peltetra.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * The game's part in the tests: the stub server up, an activity that starts the framework.
 */
public final class TestHost {
	private TestHost() {
	}

	public static Activity start() throws Exception {
		StubServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PluginWrapper.init(activity);
		return activity;
	}

	/** Runs the main looper until done holds, or fails after ten seconds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check, so callbacks posted to the main looper have run. The sleep
			// gives work off the test thread time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}
}
