/*
 * Binds the Play billing service once for the process and routes the purchase screen's answer back
 * to IAPOnlineGoogle. initSDK reads the exchange rate and the payment URL from cpInfo and starts
 * the bind through the application context. It also registers a PluginWrapper activity callback
 * that passes results carrying PURCHASE_REQUEST_CODE to onPurchaseResult. GP_Service stays null
 * until the bind connects, so a caller can't count on it right after initSDK returns.
 * getPaymentInfoToRSDKServer builds the record for the game server from the shared IAPOnlineGoogle
 * state.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.Hashtable;

/**
 * A static wrapper around the Play billing service for IAPOnlineGoogle: one bind and one
 * activity callback for the whole run.
 */
public class GoogleWrapper
{
	private static final String LOG_TAG = "GoogleWrapper";
	private static final String SDK_SERVER_NAME = "google";
	// The billing API version IAPOnlineGoogle asks for.
	private static final String SDK_VERSION = "3";
	private static final String PLUGIN_VERSION = "3.0";
	private static final String PLUGIN_ID = "110003";
	// IAPOnlineGoogle starts the purchase with this request code.
	private static final int PURCHASE_REQUEST_CODE = 14386;
	/**
	 * Set only after a successful bind, so a failed initSDK can be retried.
	 */
	private static boolean mIsInited = false;
	private static String mPaymentUrl;
	// The rate the total is multiplied by, from google_rmb_exchange.
	public static String mRMB_Exchange;
	// Set when the bind connects, cleared when the service goes away.
	public static IInAppBillingService GP_Service;

	private static final ServiceConnection mServiceConn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			LogD("billing service connected");
			// asInterface turns the raw binder into the AIDL proxy that billing calls go through.
			GP_Service = IInAppBillingService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			LogD("billing service disconnected");
			GP_Service = null;
		}
	};

	private static void LogD(String msg)
	{
		Log.d(LOG_TAG, msg);
	}

	public static String getPluginId()
	{
		return PLUGIN_ID;
	}

	public static String getPluginVersion()
	{
		return PLUGIN_VERSION;
	}

	public static String getSDKVersion()
	{
		return SDK_VERSION;
	}

	public static String getSDKServerName()
	{
		return SDK_SERVER_NAME;
	}

	public static boolean isInited()
	{
		return mIsInited;
	}

	/**
	 * Only the first successful call does any work. Init fails when the Play billing service can't
	 * be bound (no store installed); GP_Service is set later, when the bind connects.
	 */
	public static boolean initSDK(Activity activity, Hashtable<String, String> cpInfo)
	{
		// Returning early also keeps a second activity callback from being registered.
		// PluginWrapper never removes one, so each extra callback would handle the same result
		// again.
		if (mIsInited)
		{
			return true;
		}
		// Hashtable.get gives null for a missing key, so either setting may stay null.
		mRMB_Exchange = cpInfo.get("google_rmb_exchange");
		mPaymentUrl = cpInfo.get("google_payment_url");

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Bound through the application, so the service outlives the activity.
		if (!activity.getApplicationContext().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
		{
			LogD("billing service not found");
			// mIsInited stays false and no callback is registered, so nothing routes purchase
			// results yet.
			return false;
		}
		setActivityCallback();

		mIsInited = true;
		return mIsInited;
	}

	/** Google sign-in is not used, so no user id is ever known; the order uses the game's Pid. */
	public static String getUserID()
	{
		return null;
	}

	/** The purchase record for the game server, posted to google_payment_url. */
	public static Hashtable<String, String> getPaymentInfoToRSDKServer(String amount, String data, String signature)
	{
		// Hashtable.put throws on a null value, so the payment URL, order id, amount, data and
		// signature must all be set by now.
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("server_url", mPaymentUrl);
		info.put("game_order_id", IAPOnlineGoogle.mOrderId);
		info.put("amount", amount);
		info.put("data", data);
		info.put("signature", signature);
		return info;
	}

	/**
	 * The purchase answers here. A paid purchase is stored in "paymentInfo" before it is sent, so
	 * an unconfirmed one outlives the app; a declined one reports 2, anything else 1.
	 */
	private static void onPurchaseResult(int resultCode, Intent intent)
	{
		String data = intent == null ? null : intent.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = intent == null ? null : intent.getStringExtra("INAPP_DATA_SIGNATURE");
		LogD("purchase result " + resultCode + " data " + data);
		// For example, RESULT_OK with a missing signature skips this branch and, not being
		// RESULT_CANCELED, reports code 1.
		if (resultCode == Activity.RESULT_OK && data != null && signature != null)
		{
			String amount = IAPOnlineGoogle.mPayAmount;
			SharedPreferences.Editor editor = IAPOnlineGoogle.mActivity
					.getSharedPreferences("paymentInfo", Context.MODE_PRIVATE).edit();
			editor.putString("amount", amount);
			editor.putString("data", data);
			editor.putString("signature", signature);
			// commit writes synchronously, so the purchase is on disk before sendLocalPaymentOrder
			// runs; each paid purchase overwrites the previous one's keys.
			editor.commit();
			IAPOnlineGoogle.sendLocalPaymentOrder(amount, data, signature);
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			IAPOnlineGoogle.payResult(2, "User cancel");
		}
		else
		{
			IAPOnlineGoogle.payResult(1, "pay failed");
		}
	}

	private static void setActivityCallback()
	{
		PluginWrapper.setActivityCallback(new IActivityCallback()
		{
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent)
			{
				// Every registered callback sees every result, so results with other request codes
				// are ignored here.
				if (requestCode == PURCHASE_REQUEST_CODE)
				{
					onPurchaseResult(resultCode, intent);
				}
			}
		});
	}

	/** The same check as AdbrixWrapper's. */
	public static boolean networkReachable(Context context)
	{
		return AdbrixWrapper.networkReachable(context);
	}
}
