/*
 * Tests the Adbrix analytics plugin under Robolectric by reading what it logs through ShadowLog
 * under the tags IgawCommon, IgawAdbrix, IgawLiveOps and IgawReceiver. Each test calls init, which
 * resets AdbrixWrapper's static state and starts a fresh host activity before building the plugin.
 * Developer settings are changed with set, which records each key's first value so that restore
 * can put it back after the test. Work the plugin posts to the main looper only shows in the logs
 * once a test idles that looper.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.igaworks.IgawCommon;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdbrixTest {
	/**
	 * Holds the first value seen for each developer-info key a test changes; restore puts these
	 * values back.
	 */
	private final Map<String, String> saved = new HashMap<String, String>();
	private Activity activity;

	private void set(String key, String value) {
		// putIfAbsent keeps the value recorded by the first set, so a second set of the same key
		// still leaves the pre-test value to restore.
		saved.putIfAbsent(key, Wrapper.getDeveloperInfo().get(key));
		if (value == null) {
			Wrapper.getDeveloperInfo().remove(key);
		} else {
			Wrapper.getDeveloperInfo().put(key, value);
		}
	}

	@After
	public void restore() {
		Wrapper.getDeveloperInfo().putAll(saved);
	}

	/** AdbrixWrapper inits once per run: undo that, so each test inits with its own activity. */
	private AnalyticsAdbrix init() throws Exception {
		Field inited = AdbrixWrapper.class.getDeclaredField("mIsInited");
		inited.setAccessible(true);
		// mIsInited is static, hence the null target. Clearing it makes the next AnalyticsAdbrix
		// construction init again with this test's activity and settings.
		inited.set(null, false);
		AdbrixWrapper.allkeys.clear();
		AdbrixWrapper.isOpenPushFlag = false;
		Field callbacks = PluginWrapper.class.getDeclaredField("sCallbacks");
		callbacks.setAccessible(true);
		((List<?>) callbacks.get(null)).removeIf(c -> c.getClass().getEnclosingClass() == AdbrixWrapper.class);
		activity = TestHost.start();
		return new AnalyticsAdbrix(activity);
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static Hashtable<String, String> params(String... keysAndValues) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Takes arguments two at a time as key and value, so the call needs an even count.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	@Test
	public void initReadsSettingsOnce() throws Exception {
		set("adbrixLoginPopkey", "login=a,10=b");
		init();
		// A second construction on the same activity must not read settings or start the
		// application again; the count of one below checks this.
		new AnalyticsAdbrix(activity);
		// "login=a,10=b" is split into two entries, login→a and 10→b.
		assertEquals(Map.of("login", "a", "10", "b"), AdbrixWrapper.allkeys);
		assertTrue(AdbrixWrapper.isOpenPushFlag);
		assertEquals(1, logs("IgawCommon").stream().filter(m -> m.startsWith("startApplication")).count());

		set("adbrixLoginPopkey", "notice");
		set("adbrixIsOpenPush", "false");
		// A popkey without key=value pairs leaves only the default entry login→noticepopup. With
		// open push off, a login sends its retention event but no LiveOps popup and no setUserId.
		ShadowLog.clear();
		init().logEvent("completed_login", params("game_user_id", "u1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Map.of("login", "noticepopup"), AdbrixWrapper.allkeys);
		assertEquals(List.of("retention LoginComplete"), logs("IgawAdbrix"));
		assertEquals(List.of(), logs("IgawLiveOps"));
		assertFalse(logs("IgawCommon").stream().anyMatch(m -> m.startsWith("setUserId")));
	}

	@Test
	public void sessionsFollowTheLifecycle() throws Exception {
		init();
		ShadowLog.clear();
		PluginWrapper.onResume();
		PluginWrapper.onPause();
		PluginWrapper.onDestroy();
		// onPause and onDestroy each end a session, so endSession appears twice after a single
		// startSession.
		assertEquals(List.of("startSession " + activity, "endSession", "endSession"), logs("IgawCommon"));
		assertEquals(List.of("resume " + activity), logs("IgawLiveOps"));
		Intent intent = new Intent("next");
		PluginWrapper.onNewIntent(intent);
		assertSame(intent, activity.getIntent());
	}

	@Test
	public void logEventSendsEachEvent() throws Exception {
		AnalyticsAdbrix adbrix = init();
		ShadowLog.clear();
		adbrix.logEvent("completed_login", params("game_user_id", "u1"));
		// The same login twice gives one retention event, one setUserId and one login popup, as
		// the lists below show.
		adbrix.logEvent("completed_login", params("game_user_id", "u1"));
		shadowOf(Looper.getMainLooper()).idle();
		adbrix.logEvent("completed_pay", params("game_orderid", "o1", "content_id", "gem", "content_type", "gems",
				"num_transactions", "2", "price", "1.5"));
		adbrix.logEvent("completed_tutorial", params());
		adbrix.logEvent("completed_registration", params());
		// Level "10" gives the retention event level_10 and the popup notice_level10.
		adbrix.logEvent("user_update", params("level", "10"));
		shadowOf(Looper.getMainLooper()).idle();
		// Without game_orderid, a 14-digit order id is made. Price "3" is sent as 3.0, and the
		// missing content_type as null.
		adbrix.logEvent("completed_pay", params("content_id", "gem", "num_transactions", "1", "price", "3"));
		set("adbrix_logevent_flag", "false");
		// With adbrix_logevent_flag false, a new plugin sends nothing; the size check of six
		// proves it.
		new AnalyticsAdbrix(activity).logEvent("completed_tutorial", params());

		List<String> sent = logs("IgawAdbrix");
		assertEquals(List.of("retention LoginComplete", "purchase o1 gem gem 1.5 2 KR_KRW gems",
				"firstTimeExperience TutorialComplete", "firstTimeExperience CompletedRegistration", "retention level_10"),
				sent.subList(0, 5));
		assertTrue(sent.get(5), sent.get(5).matches("purchase \\d{14} gem gem 3.0 1 KR_KRW null"));
		assertEquals(6, sent.size());
		assertEquals(List.of("setUserId u1"), logs("IgawCommon"));
		assertEquals(List.of("initialize " + activity, "requestPopupResource " + activity, "showPopUp notice_login",
				"requestPopupResource " + activity, "showPopUp notice_level10"), logs("IgawLiveOps"));
	}

	@Test
	public void missingValuesDoNotCrash() throws Exception {
		set("adbrixLoginPopkey", null);
		// A removed popkey still gives the default login entry.
		AnalyticsAdbrix adbrix = init();
		assertEquals(Map.of("login", "noticepopup"), AdbrixWrapper.allkeys);
		ShadowLog.clear();
		// A login without a user id still sends its retention event.
		adbrix.logEvent("completed_login", params());
		adbrix.logEvent("completed_login", params("game_user_id", "u2"));
		// A pay without a price, or with the count "one", sends nothing and throws nothing.
		adbrix.logEvent("completed_pay", params("content_id", "gem", "num_transactions", "1"));
		adbrix.logEvent("completed_pay", params("content_id", "gem", "num_transactions", "one", "price", "3"));
		assertEquals(List.of("retention LoginComplete", "retention LoginComplete"), logs("IgawAdbrix"));
	}

	@Test
	public void deferredLinkStartsBrowsableView() throws Exception {
		init();
		// The deferred link must come back as an ACTION_VIEW, browsable intent started from the
		// activity.
		IgawCommon.deliverDeferredLink("game://open?item=1");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(Uri.parse("game://open?item=1"), started.getData());
	}

	@Test
	public void installReferrerReachesReceiver() throws Exception {
		// Only the host starts here, without init. The receiver must still log the referrer
		// broadcast, after the looper delivers it.
		TestHost.start().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("onReceive com.android.vending.INSTALL_REFERRER referrer=utm_source=test"),
				logs("IgawReceiver"));
	}
}
