/*
 * Tests the Google Play in-app purchase plugin against a stub billing service bound in place of
 * the store. start either binds that service or makes the bind fail, records every pay result as
 * "code msg" through RSDKIAP's listener, and waits until GoogleWrapper holds the bound service. A
 * sale goes out as an intent sender; purchase reads the buy intent back and answers it as the
 * game's activity would, under request code 14386. The paymentInfo preferences hold a paid
 * purchase until the server confirms it, and then they are emptied.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.vending.billing.InAppBillingService;
import com.peltetra.framework.java.RSDKIAP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IAPOnlineGoogleTest {
	private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	private final List<String> results = new ArrayList<String>();
	private Activity activity;
	private IAPOnlineGoogle iap;

	/** The game starts the plugin on a device whose store answers the billing bind. */
	private void start(boolean storeInstalled) throws Exception {
		activity = TestHost.start();
		if (storeInstalled) {
			// Robolectric gives this service only to a bind whose intent matches this one, action
			// and package alike.
			shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent(BIND).setPackage("com.android.vending"),
					new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
					new InAppBillingService(activity.getApplication()));
		} else {
			// Binding now fails, so the plugin's init fails.
			shadowOf(activity.getApplication()).declareActionUnbindable(BIND);
		}
		RSDKIAP.getInstance().setPayListener(new IPayCallback() {
			@Override
			public void onSuccessed(int code, String msg) {
				results.add(code + " " + msg);
			}

			@Override
			public void onFailed(int code, String msg) {
				results.add(code + " " + msg);
			}
		});
		iap = new IAPOnlineGoogle(activity);
		// Without a store there is no service to wait for.
		TestHost.await(() -> !storeInstalled || GoogleWrapper.GP_Service != null);
	}

	private static Hashtable<String, String> product() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		// Product_Price 6.0 becomes the pay amount, and EXT's Platform_Product_Id gem_60 is the
		// sku asked of the store.
		String[] fields = { "Product_Id", "p60", "Product_Name", "60 gems", "Product_Price", "6.0", "Product_Count", "2",
				"Role_Id", "r1", "Role_Name", "Ann", "Server_Id", "s1", "Product_Type", "gem", "Pid", "u1", "EXT",
				"{\"Platform_Product_Id\":\"gem_60\"}" };
		for (int i = 0; i < fields.length; i += 2) {
			info.put(fields[i], fields[i + 1]);
		}
		return info;
	}

	private void payAndAwait(Hashtable<String, String> product, int count) throws Exception {
		iap.payForProduct(product);
		// count is the total number of results, including init's "5 ".
		TestHost.await(() -> results.size() >= count);
	}

	private SharedPreferences record() {
		return activity.getSharedPreferences("paymentInfo", Context.MODE_PRIVATE);
	}

	private String paid(String orderId) {
		return "0 {\"status\":\"ok\",\"game_order_id\":\"" + orderId + "\"}";
	}

	/**
	 * A config of its own gives this test a sandbox of its own: a fresh app, where the plugin is not
	 * inited yet (elsewhere an earlier test may have inited it).
	 */
	@Test
	@Config(instrumentedPackages = "com.android.vending")
	public void initFailsWithoutAStoreAndPayThenGivesNoResult() throws Exception {
		// The only result is init's code 6; payForProduct adds none, and the pay state stays 6.
		start(false);
		iap.payForProduct(product());
		assertEquals(Arrays.asList("6 initSDK failed!"), results);
		assertEquals(6, RSDKIAP.getInstance().getPayState());
	}

	@Test
	public void initGivesFiveThenPayChecksNetworkAndFieldsAndTheStoreAnswersUnpaid() throws Exception {
		start(true);
		// A successful init reports code 5 with an empty message.
		assertEquals(Arrays.asList("5 "), results);

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, pay fails with code 1 before any other check.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		payAndAwait(product(), 2);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		Hashtable<String, String> noRole = product();
		// A missing Role_Name gives code 4 "something is null".
		noRole.remove("Role_Name");
		payAndAwait(noRole, 3);
		// Every pay gets a new GO-prefixed order id. A store that is not selling answers 3, which
		// gives "1 pay failed".
		String lastOrder = IAPOnlineGoogle.mOrderId;
		payAndAwait(product(), 4);
		assertEquals(Arrays.asList("5 ", "1 Network not available!", "4 something is null", "1 pay failed"), results);
		assertEquals("6.0", IAPOnlineGoogle.mPayAmount);
		assertTrue(IAPOnlineGoogle.mOrderId.startsWith("GO") && !IAPOnlineGoogle.mOrderId.equals(lastOrder));
	}

	/** What the store's purchase screen answers, as the game's activity forwards it. */
	private void purchase(boolean paid) throws Exception {
		// Remembered so the wait below can tell when a new buy request arrives, by identity.
		ShadowActivity.IntentSenderRequest before = shadowOf(activity).getLastIntentSenderRequest();
		iap.payForProduct(product());
		TestHost.await(() -> shadowOf(activity).getLastIntentSenderRequest() != before);
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		// The purchase intent the stub packed into BUY_INTENT, showing what the plugin asked for.
		Intent buy = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		assertEquals(14386, request.requestCode);
		assertEquals("gem_60", buy.getStringExtra("sku"));
		assertEquals(IAPOnlineGoogle.mOrderId, buy.getStringExtra("developerPayload"));
		Intent answer = new Intent().putExtra("INAPP_PURCHASE_DATA",
				"{\"productId\":\"gem_60\",\"developerPayload\":\"" + buy.getStringExtra("developerPayload") + "\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "sig");
		// The answer echoes the payload, as the store's answer does. Its result code decides
		// between paid and cancelled.
		PluginWrapper.onActivityResult(14386, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
	}

	@Test
	public void aStoreThatSellsGivesAPurchaseThatIsStoredSentAndConfirmed() throws Exception {
		start(true);
		InAppBillingService store = (InAppBillingService) GoogleWrapper.GP_Service;
		// GP_Service may outlive this test, so selling is turned off again in finally.
		store.setSelling(true);
		try {
			// A cancelled answer gives "2 User cancel" and stores nothing.
			purchase(false);
			purchase(true);
			// The paid purchase is stored, with its amount, before the server confirms it. The
			// confirmation gives code 0 and empties the record.
			assertEquals(IAPOnlineGoogle.mOrderId, new JSONObject(record().getString("data", "{}"))
					.getString("developerPayload"));
			assertEquals("6.0", record().getString("amount", ""));
			TestHost.await(() -> results.size() == 3);
		} finally {
			store.setSelling(false);
		}
		assertEquals(Arrays.asList("5 ", "2 User cancel", paid(IAPOnlineGoogle.mOrderId)), results);
		assertEquals(0, record().getAll().size());
	}

	private void unconfirmedRecordAnswered(int button) {
		// Plants a record as if an earlier purchase was never confirmed. The next payForProduct
		// then shows a dialog before paying.
		record().edit().putString("amount", "6.0").putString("signature", "sig").putString("data",
				"{\"developerPayload\":\"" + IAPOnlineGoogle.mOrderId + "\"}").commit();
		iap.payForProduct(product());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
	}

	@Test
	public void anUnconfirmedRecordIsResentWhicheverButtonAndYesGoesOnToPay() throws Exception {
		start(true);
		// The store is not selling, so this first order ends in "1 pay failed".
		payAndAwait(product(), 2);
		String firstOrder = IAPOnlineGoogle.mOrderId;
		unconfirmedRecordAnswered(AlertDialog.BUTTON_POSITIVE);
		TestHost.await(() -> results.size() == 4);
		// The resend and the new order race; the reply names whichever order id is newest then.
		assertTrue(results.contains("1 pay failed") && (results.contains(paid(firstOrder))
				|| results.contains(paid(IAPOnlineGoogle.mOrderId))));
		assertEquals(0, record().getAll().size());

		// No still resends and clears the record, but cancels the new pay with code 2 instead of
		// paying.
		unconfirmedRecordAnswered(AlertDialog.BUTTON_NEGATIVE);
		TestHost.await(() -> results.size() == 6);
		assertEquals(Arrays.asList("2 User cancel because last purchase was fail", paid(IAPOnlineGoogle.mOrderId)),
				results.subList(4, 6));
		assertEquals(0, record().getAll().size());
	}
}
