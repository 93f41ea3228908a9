/*
 * Tests FacebookWrapper's login, bind, email, graph, invite, share and app-event calls against the
 * stub sign-in SDK. Every result reaches the shared game callback, which records it in got as "ok
 * code msg" or "fail code msg"; next waits for and removes the oldest. Dialogs are started for a
 * result on fb, the first test's activity. answer plays the game forwarding a dialog's result
 * through PluginWrapper.onActivityResult, which routes it by request code. start drains dialogs
 * and results left from earlier tests, so each test sees only its own.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * FacebookWrapper keeps the activity, callback and settings of its first initSDK for the whole
 * run; the first test to run makes that call.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookWrapperTest {
	/**
	 * Synchronized, so a callback adding a result on another thread is safe while next polls and
	 * removes.
	 */
	private static final List<String> got = Collections.synchronizedList(new ArrayList<String>());
	private static final ILoginCallback game = new ILoginCallback() {
		@Override
		public void onSuccessed(int code, String msg) {
			got.add("ok " + code + " " + msg);
		}

		@Override
		public void onFailed(int code, String msg) {
			got.add("fail " + code + " " + msg);
		}
	};
	/**
	 * Static, because JUnit makes a new instance for every test while FacebookWrapper keeps its
	 * first init for the whole run.
	 */
	private static Activity fb;
	private static String initAnswer;

	@Before
	public void start() throws Exception {
		Activity activity = TestHost.start();
		// Only the first test to run inits. initAnswer keeps that report for initSucceedsOnce,
		// which may run later.
		if (fb == null) {
			fb = activity;
			FacebookWrapper.initSDK(fb, Wrapper.getDeveloperInfo(), game);
			initAnswer = got.toString();
		}
		// FacebookWrapper keeps the init's activity; its dialogs are recorded by this test's instrumentation.
		ReflectionHelpers.setField(fb, "mInstrumentation", ReflectionHelpers.getField(activity, "mInstrumentation"));
		UserFacebook.setUserListener(game);
		SocialFacebook.setSocialListener(game);
		// Takes every dialog left unanswered by an earlier test, so dialog() afterwards gives this
		// test's own.
		while (dialog() != null) {
		}
		got.clear();
	}

	private static IntentForResult dialog() {
		return shadowOf(fb).getNextStartedActivityForResult();
	}

	/** The game forwards the dialog's answer. */
	private static void answer(int resultCode, Intent data) {
		// Expects a started dialog; its own request code is what lets the callback manager find
		// the dialog's callback.
		PluginWrapper.onActivityResult(dialog().requestCode, resultCode, data);
	}

	private static Intent login(String token, String userId) {
		return new Intent().putExtra(CallbackManager.EXTRA_TOKEN, token).putExtra(CallbackManager.EXTRA_USER_ID, userId)
				.putStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS, new ArrayList<String>(Arrays.asList("email")));
	}

	private static AccessToken token(String token, String... permissions) {
		// In the stub the second argument is the user id, so these tokens belong to user 1001. The
		// expiry at Long.MAX_VALUE makes isExpired false.
		return new AccessToken(token, "1001", Arrays.asList(permissions), new Date(Long.MAX_VALUE));
	}

	/** The next result, its JSON's escaped slashes read plain. */
	private static String next() throws Exception {
		TestHost.await(() -> !got.isEmpty());
		return got.remove(0).replace("\\/", "/");
	}

	@Test
	public void initSucceedsOnce() {
		assertEquals("[ok 0 init success]", initAnswer);
		assertTrue(FacebookWrapper.isInited());
	}

	@Test
	public void loginWithTheSavedTokenOrTheDialogsAnswer() throws Exception {
		// A saved token that already grants email logs in without a dialog: code 2 with the user's
		// JSON, whose pid also gives the plain user id and the "facebook_" prefixed one.
		AccessToken.setCurrentAccessToken(token("token-ann", "public_profile", "email"));
		FacebookWrapper.userLogin(fb, game);
		JSONObject user = new JSONObject(next().substring("ok 2 ".length()));
		assertEquals("facebook_" + user.getString("pid"), FacebookWrapper.getUserIDWithPrefix());
		assertEquals(user.getString("pid"), FacebookWrapper.getUserID());
		assertTrue(FacebookWrapper.isLogined());

		// This token lacks email, so login opens the dialog asking for public_profile and email.
		// Its answer's token for user 1002 becomes the current one.
		AccessToken.setCurrentAccessToken(token("token-ann", "public_profile"));
		FacebookWrapper.userLogin(fb, game);
		IntentForResult asked = dialog();
		assertEquals(Arrays.asList("public_profile", "email"),
				asked.intent.getStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS));
		PluginWrapper.onActivityResult(asked.requestCode, Activity.RESULT_OK, login("token-bo", "1002"));
		assertTrue(next().startsWith("ok 2 {\"pid\":"));
		assertEquals("1002", AccessToken.getCurrentAccessToken().getUserId());

		// With no token, each login opens the dialog. A cancel gives fail 6, an answer carrying an
		// error gives fail 5 with its message, and an empty token gives fail 5 "no token".
		AccessToken.setCurrentAccessToken(null);
		FacebookWrapper.userLogin(fb, game);
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("fail 6 login cancel", next());
		FacebookWrapper.userLogin(fb, game);
		answer(Activity.RESULT_CANCELED, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "net down"));
		assertEquals("fail 5 net down", next());
		FacebookWrapper.userLogin(fb, game);
		answer(Activity.RESULT_OK, login("", ""));
		assertEquals("fail 5 no token", next());
		assertFalse(FacebookWrapper.isLogined());
	}

	@Test
	public void bindReportsTheUser() throws Exception {
		AccessToken.setCurrentAccessToken(null);
		// The callbackHandler "7" comes back as the number 7, beside the bound user's id, with
		// code 22.
		FacebookWrapper.bindAccount("{\"callbackHandler\":\"7\"}");
		answer(Activity.RESULT_OK, login("token-ann", "1001"));
		assertEquals("ok 22 {\"userid\":\"1001\",\"callbackHandler\":7}", next());
	}

	@Test
	public void emailOnlyWhenAskedAndSignedIn() throws Exception {
		// With a token, getUserEmail answers code 31 with the stub graph's address.
		AccessToken.setCurrentAccessToken(token("token-ann"));
		FacebookWrapper.getUserEmail();
		assertEquals("ok 31 ann@example.org", next());
		// With needEmailWhenlogin false, or with no token, the answer is still code 31 but with an
		// empty message. The flag is set back so later tests see the default.
		FacebookWrapper.needEmailWhenlogin = false;
		FacebookWrapper.getUserEmail();
		FacebookWrapper.needEmailWhenlogin = true;
		AccessToken.setCurrentAccessToken(null);
		FacebookWrapper.getUserEmail();
		assertEquals("[ok 31 , ok 31 ]", got.toString());
	}

	@Test
	public void myInfoOrEmptyOnAGraphError() throws Exception {
		AccessToken.setCurrentAccessToken(token("token-ann", "email"));
		FacebookWrapper.getMyinfo("{\"fields\":\"id,name,picture\"}");
		assertEquals("ok 29 {\"name\":\"Ann Lee\",\"id\":\"1001\",\"picture\":\"http://graph.localhost/pic/1001.jpg\"}",
				next());
		// A token the graph rejects gives code 29 with an empty object rather than a failure.
		AccessToken.setCurrentAccessToken(token("token-gone", "email"));
		FacebookWrapper.getMyinfo("{\"fields\":\"id,name,picture\"}");
		assertEquals("ok 29 {}", next());
	}

	@Test
	public void friendsOfEveryPage() throws Exception {
		AccessToken.setCurrentAccessToken(token("token-ann", "user_friends"));
		// Code 26 gives the friends of every page as one array. A friend without a picture gets
		// the request's defaultIcon.
		FacebookWrapper.getFriendsInfo("{\"fields\":\"id,name,picture\",\"defaultIcon\":\"http://game/icon.png\"}");
		assertEquals("ok 26 [{\"name\":\"Bo Park\",\"id\":\"1002\",\"picture\":\"http://graph.localhost/pic/1002.png\"}, "
				+ "{\"name\":\"Cy Moon\",\"id\":\"1003\",\"picture\":\"http://game/icon.png\"}, "
				+ "{\"name\":\"Ed Ray\",\"id\":\"1005\",\"picture\":\"http://game/icon.png\"}, "
				+ "{\"name\":\"Flo Yu\",\"id\":\"1006\",\"picture\":\"http://graph.localhost/pic/1006.jpg\"}]", next());
	}

	@Test
	public void inviteWithTheDefaultMessage() throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// An empty message makes the invite dialog carry the default "PLAY WITH ME". A plain OK
		// answer gives code 24 with result "0" and no uids.
		params.put("data", "{\"message\":\"\"}");
		FacebookWrapper.inviteFriends(params);
		IntentForResult asked = dialog();
		assertEquals("PLAY WITH ME", asked.intent.getStringExtra("message"));
		PluginWrapper.onActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent());
		assertEquals("ok 24 {\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[]}}", next());
	}

	@Test
	public void shareAnswers() throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("data", "{\"callbackHandler\":9,\"name\":\"Level 10\",\"link\":\"http://game/\"}");
		// Three dialog answers in turn: OK gives 23 with success and the callbackHandler, an error
		// extra gives fail 1 with its message, and a cancel gives fail 2.
		FacebookWrapper.share(fb, params, game);
		answer(Activity.RESULT_OK, new Intent());
		FacebookWrapper.share(fb, params, game);
		answer(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "no network"));
		FacebookWrapper.share(fb, params, game);
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("[ok 23 {\"success\":1,\"callbackHandler\":9}, fail 1 no network, fail 2 SHARE CANCEL]",
				got.toString());
		got.clear();
		// Params without data fail at once with code 1, before any dialog.
		FacebookWrapper.share(fb, new Hashtable<String, String>(), game);
		assertTrue(got.toString(), got.size() == 1 && got.get(0).startsWith("fail 1 "));
	}

	@Test
	public void eventsAndAppActivation() {
		Bundle level = new Bundle();
		level.putInt("level", 3);
		// Each logEvent overload logs its name, then the value and the parameters when given.
		// Resume and pause activate and deactivate app events for the package.
		FacebookWrapper.logEvent("start");
		FacebookWrapper.logEvent("level", level);
		FacebookWrapper.logEvent("buy", 1.5);
		FacebookWrapper.logEvent("buy", 2.5, level);
		PluginWrapper.onResume();
		PluginWrapper.onPause();
		String app = fb.getPackageName();
		assertEquals(Arrays.asList("logEvent start", "logEvent level Bundle[{level=3}]", "logEvent buy 1.5",
				"logEvent buy 2.5 Bundle[{level=3}]", "activateApp " + app, "deactivateApp " + app),
				ShadowLog.getLogsForTag("AppEventsLogger").stream().map(item -> item.msg).toList());
	}
}
