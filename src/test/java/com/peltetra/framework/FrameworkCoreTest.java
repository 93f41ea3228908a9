/*
 * Tests framework parts that need no third-party SDK. These are the Rayjoy user's login state,
 * UserWrapper's token request when the server cannot be reached, parsing of login and order-id
 * replies, IAPWrapper's pay results and pay state, and PluginWrapper passing lifecycle calls to
 * every registered activity callback. Callbacks record each result as text in results, in order.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkCoreTest {
	private final List<String> results = new ArrayList<String>();
	private final ILoginCallback loginCallback = new ILoginCallback() {
		@Override
		public void onSuccessed(int code, String msg) {
			results.add("ok " + code + " " + msg);
		}

		@Override
		public void onFailed(int code, String msg) {
			results.add("fail " + code + " " + msg);
		}
	};

	@Test
	public void rayjoyLoginMarksTheUserLoggedIn() throws Exception {
		InterfaceUser user = new UserRayjoy(TestHost.start());
		assertFalse(user.isLogined());
		user.login();
		assertTrue(user.isLogined());
		assertTrue(user.isSupportFunction("login"));
		assertFalse(user.isSupportFunction("pay"));
	}

	@Test
	public void anUnreachableServerGivesOnError() throws Exception {
		TestHost.start();
		Hashtable<String, String> info = new Hashtable<String, String>();
		// The connection to port 1 fails in the test, so the listener must get onError and never
		// onResponse.
		info.put("server_url", "http://localhost:1/login");
		UserWrapper.getAccessToken(null, info, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				results.add("response");
			}

			@Override
			public void onError() {
				results.add("error");
			}
		});
		// The reply comes asynchronously, so the test runs the looper until a result arrives.
		TestHost.await(() -> !results.isEmpty());
		assertEquals("[error]", results.toString());
	}

	@Test
	public void badRepliesFailAndPayResultsReachTheGame() {
		// A reply that is not JSON gives null and fail 5 with "bad login reply: " followed by the
		// reply.
		assertNull(UserWrapper.handlerLoginDataFromServer("<html>", loginCallback));
		IPayCallback payCallback = new IPayCallback() {
			@Override
			public void onSuccessed(int code, String msg) {
				loginCallback.onSuccessed(code, msg);
			}

			@Override
			public void onFailed(int code, String msg) {
				loginCallback.onFailed(code, msg);
			}
		};
		// Status ok gives the order id. Status fail gives null and passes the server's msg to fail
		// 1.
		assertEquals("GO1", IAPWrapper.handlerGetOrderIdDataFromServer("{\"status\":\"ok\",\"order_id\":\"GO1\"}",
				payCallback).orderId);
		assertNull(IAPWrapper.handlerGetOrderIdDataFromServer("{\"status\":\"fail\",\"msg\":\"missing r_amount\"}",
				payCallback));

		RSDKIAP.getInstance().setPayListener(payCallback);
		// Code 0 goes to onSuccessed and code 2 to onFailed. The pay state keeps the last code,
		// here 2, until resetPayState.
		IAPWrapper.onPayResult(null, 0, "paid");
		IAPWrapper.onPayResult(null, 2, "declined");
		assertEquals("[fail 5 bad login reply: <html>, fail 1 missing r_amount, ok 0 paid, fail 2 declined]",
				results.toString());
		assertEquals(2, RSDKIAP.getInstance().getPayState());
		RSDKIAP.getInstance().resetPayState();
		assertEquals(RSDKIAP.PAY_STATE_NONE, RSDKIAP.getInstance().getPayState());
		// Unset, so later tests' pay results are not added to this test's list.
		RSDKIAP.getInstance().setPayListener(null);
	}

	@Test
	public void everyActivityCallbackHearsTheLifecycle() {
		final List<String> heard = new ArrayList<String>();
		for (final String name : new String[] { "first", "second" }) {
			// Each proxy records every method called on it under its name. Hearing both names
			// shows that a second setActivityCallback adds a callback rather than replacing the
			// first.
			PluginWrapper.setActivityCallback((IActivityCallback) java.lang.reflect.Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class<?>[] { IActivityCallback.class },
					(proxy, method, args) -> heard.add(name + "." + method.getName())));
		}
		PluginWrapper.onResume();
		PluginWrapper.onActivityResult(1, 2, null);
		assertTrue(heard.containsAll(java.util.Arrays.asList("first.onResume", "second.onResume",
				"first.onActivityResult", "second.onActivityResult")));
	}
}
