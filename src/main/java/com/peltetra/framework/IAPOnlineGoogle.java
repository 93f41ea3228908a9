/*
 * Runs a Google Play in-app purchase for the plugin framework and reports each outcome through
 * IAPWrapper.onPayResult. The constructor stores the activity and itself in static fields and
 * starts SDK initialization on the main thread, which reports 5 or 6. payForProduct checks
 * initialization and network on the main thread, then checkPayement looks for a stored receipt in
 * the "paymentInfo" preferences and, if one exists, resends it and asks whether to continue.
 * addPayment validates the product data, computes the total and asks the server for an order id.
 * Once that id is in mOrderId, payOnline requests a buy intent and launches it. The static fields
 * are shared by every instance and by the static callbacks.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONObject;

public class IAPOnlineGoogle implements InterfaceIAP {
	
	private static final String LOG_TAG = "IAPOnlineGoogle";
	
	/**
	 * Set to the most recently constructed instance; payResult passes it along, so results sent
	 * before any construction carry null.
	 */
	private static InterfaceIAP mIAPOnline = null;
	private static final int GOOGLE_API_VERSION = 3;
	public static Activity mActivity = null;
	/**
	 * Order id from the server for the current purchase; payOnline sends it as the developer
	 * payload and sendLocalPaymentOrder echoes it back as game_order_id.
	 */
	public static String mOrderId = "";
	public static String mPayAmount = "";
	public static String notifyUrl;
	
	public IAPOnlineGoogle(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity)context;
		mIAPOnline = this;
		// Initialization is posted to the main thread, so the constructor returns before the SDK
		// is ready.
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	
	public static void LogD(String msg) {
		Log.d(LOG_TAG, msg);
	}
	
	private void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
	}
	
	@Override
	public String getPluginId() {
		return GoogleWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return GoogleWrapper.getPluginVersion();
	}	

	@Override
	public String getSDKVersion() {
		return GoogleWrapper.getSDKVersion();
	}
	
	
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public void setDebugMode(boolean debug) {
	}
	/**
	 * A stored receipt exists only when amount, data and signature are all non-empty; otherwise
	 * the purchase starts directly.
	 */
	private void checkPayement(final Hashtable<String, String> productInfo){
		SharedPreferences paymentInfo = mActivity.getSharedPreferences("paymentInfo", Context.MODE_PRIVATE);
		if(paymentInfo != null){
			final String payAmount = paymentInfo.getString("amount", "");
			final String data = paymentInfo.getString("data", "");
			final String signature = paymentInfo.getString("signature", "");
			if(payAmount.equals("") || data.equals("") || signature.equals("")){
				addPayment(productInfo);
			}else{
				// The dialog theme is looked up by name at runtime; getIdentifier returns 0 when
				// no such style exists.
				AlertDialog.Builder payInfoAlert = new AlertDialog.Builder(mActivity,mActivity.getResources().getIdentifier("plugin_google_rstyles", "style", mActivity.getPackageName()));
				payInfoAlert.setCancelable(false);
				payInfoAlert.setMessage("You haven't got the items you bought last time,still continue to purchase?");
				payInfoAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Both buttons resend the stored receipt first; the preferences are
						// cleared only if the server answers with status "ok".
						sendLocalPaymentOrder(payAmount, data, signature);
						addPayment(productInfo);
					}
				});
				payInfoAlert.setNegativeButton("No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								sendLocalPaymentOrder(payAmount, data, signature);
								// Declining reports code 2 and starts no new purchase.
								payResult(2, "User cancel because last purchase was fail");
							}
						});
				payInfoAlert.show();
			}
			
		}else{
			addPayment(productInfo);
		}
	}
	private void addPayment(final Hashtable<String, String> productInfo){
		// Pay state is reset before any result for this purchase can be reported.
		RSDKIAP.getInstance().resetPayState();
		try {
			System.out.println("productInfo==>" + productInfo.toString());

			String item_id = productInfo.get("Product_Id");
			String item_name = productInfo.get("Product_Name");
			String unitPrice = productInfo.get("Product_Price");
			String unit = productInfo.get("Product_Count");
			String char_id = productInfo.get("Role_Id");
			String char_name = productInfo.get("Role_Name");
			String server_id = productInfo.get("Server_Id");
			String currency = productInfo.get("Product_Type");
			String gold_num = productInfo.get("Coin_Num");
			String pid = productInfo.get("Pid");
			// Pid is optional and only serves as the user id when GoogleWrapper has none.
			if (pid == null) {
				pid = "";
			}
			// These eight fields are required, and any null one ends with code 4; gold_num may
			// still be null.
			if (item_id == null || item_name == null || unitPrice == null
					|| unit == null || char_id == null || char_name == null
					|| server_id == null || currency == null) {
				payResult(4, "something is null");
				return;
			}
			String ext = productInfo.get("EXT");
			String platformProductID = "";
			if (ext == null) {
				ext = "";
			} else {
				// EXT must be valid JSON, or the JSONException reaches the outer catch and reports
				// code 1. optString returns "" for a missing key, so productId stays "" without
				// Platform_Product_Id.
				JSONObject object = new JSONObject(ext);
				if (object.optString("Platform_Product_Id") != null) {
					platformProductID = object
							.optString("Platform_Product_Id");
				}
			}
			final String productId = platformProductID;
			// Example: price "0.99", count "2" and exchange rate "1" give 1.98f, so totalPrice is
			// "1.98". A non-numeric value throws NumberFormatException, which reports code 1.
			float price = Float.parseFloat(unitPrice)
					* Integer.parseInt(unit);
			String totalPrice = price * Float.parseFloat(GoogleWrapper.mRMB_Exchange)
					+ "";
			mPayAmount = totalPrice;
			System.out.println("TotalPrice======>" + mPayAmount);

			Hashtable<String, String> orderInfo = IAPWrapper.formatPayRequestData(totalPrice, char_id, server_id,
					(GoogleWrapper.getUserID() == null ? pid : GoogleWrapper
							.getUserID()), item_id, item_name, gold_num,
					currency, unit, ext);
			orderInfo.put("r_order_url", Wrapper.getSDKParm_r_order_url(GoogleWrapper.getSDKServerName()));
			// 远端服务器获取支付订单号
			SdkHttpListener pluginHttpCallback = new SdkHttpListener() {

				@Override
				public void onError() {
					payResult(1, "getPayOrderId->onError");

				}

				@Override
				public void onResponse(String msg) {

					LogD("getOrderIdResponse==>" + msg);

					try {
						// Both IPayCallback methods are empty, so only the returned object is used
						// here.
						GetOrderIdCallbackDataInfo getOrderIdInfo = IAPWrapper
								.handlerGetOrderIdDataFromServer(msg,
										new IPayCallback() {

											@Override
											public void onSuccessed(int code,
													String msg) {

											}

											@Override
											public void onFailed(int code,
													String msg) {

											}
										});
						mOrderId = getOrderIdInfo.orderId;

						// The purchase screen opens only after the server has supplied the order
						// id.
						IAPOnlineGoogle.this.payOnline(productId);

					} catch (Exception e) {
						LogE("Error during payment", e);
						payResult(1,
								"getPayOrderId faild " + e.toString());
					}

				}

			};

			// 获取支付订单号
			IAPWrapper.getPayOrderId(mActivity, orderInfo, pluginHttpCallback);

		} catch (Exception e) {
			LogE("Error during payment", e);
			payResult(1,
					"getPayOrderId faild " + e.toString());
		}
	}
	/**
	 * Resends a stored receipt to the server. On status "ok" it reports 0 with the current
	 * mOrderId and clears the stored receipt; any other answer, a parse error or a network error
	 * reports 1. When called from checkPayement, mOrderId still holds the previous purchase's id,
	 * or "" if there was none.
	 */
	public static void sendLocalPaymentOrder(String payAmount, String data, String signature){
		Hashtable<String, String> paymentInfo = GoogleWrapper.getPaymentInfoToRSDKServer(payAmount, data, signature);
		IAPWrapper.sendPaymentToServer(mActivity, paymentInfo, false, new SdkHttpListener() {

			@Override
			public void onResponse(String msg) {
				LogD("sent:" + msg);
				try {
					JSONObject state = new JSONObject(msg);
					if (state.optString("status").equals("ok")) {
						JSONObject backtogamedata = new JSONObject();
						backtogamedata.put("status", "ok");
						backtogamedata.put("game_order_id", mOrderId);
						payResult(0, backtogamedata.toString());
						SharedPreferences paymentInfo = mActivity.getSharedPreferences("paymentInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = paymentInfo.edit();
						// clear removes every key in "paymentInfo", and commit writes
						// synchronously, so a later checkPayement sees no pending receipt.
						editor.clear();
						editor.commit();
					} else {
						payResult(1,
								"server status  not ok");
					}
				} catch (Exception e) {
					e.printStackTrace();
					payResult(1, "error");
				}
			}

			@Override
			public void onError() {
				System.out
						.println("-------------------error---------------------");
				payResult(1, "server status fail");
			}

		});

	}
	@Override
	public void payForProduct(final Hashtable<String, String> productInfo) {
		
		LogD("payForProductParams: " + productInfo.toString());
		// Runs on the main thread because checkPayement may show a dialog.
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {

				if (!GoogleWrapper.isInited()) {
					LogD("inited failed!");
					// Returns without calling payResult, so the caller gets no result in this
					// case.
					return;
				}

				if (!GoogleWrapper.networkReachable(mActivity)) {
					payResult(1, "Network not available!");
					return;
				}
				checkPayement(productInfo);
				
			}
		
		});
		
	}
	
	private void configDeveloperInfo(final Hashtable<String, String> productInfo){
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				boolean isInit = GoogleWrapper.initSDK(mActivity,productInfo);
				if (isInit) {
					payResult(5, "");
				
				} else {
					
					payResult(6, "initSDK failed!");					
					LogD("initSDK failed!");
				}	
			}
		});
		
	}
	/**
	 * Returns the bundle's RESPONSE_CODE as an int. A Long is narrowed by the cast, and a missing
	 * key or any other type gives -1.
	 */
	public static int getResponseCodeFromBundle(Bundle bundle) {
		Object responseCode = bundle.get("RESPONSE_CODE");
		if (responseCode == null) {
			return -1;
		}
		if (responseCode instanceof Integer)
			return ((Integer) responseCode).intValue();
		if (responseCode instanceof Long)
			return (int) ((Long) responseCode).longValue();
		return -1;
	}
	
	/**
	 * Asks the Play billing service for an "inapp" buy intent at API version 3, with mOrderId as
	 * the payload. Any response other than 0, and any exception (including a null service or
	 * intent), reports code 1. The purchase outcome goes to the activity's onActivityResult with
	 * request code 14386.
	 */
	private void payOnline(String productId) {
		try {	
			Log.e(LOG_TAG, "productId = " + productId);
			Bundle buyIntentBundle = GoogleWrapper.GP_Service.getBuyIntent(GOOGLE_API_VERSION,
					mActivity.getPackageName(), productId, "inapp",  
					mOrderId);
			Log.e(LOG_TAG, "buyIntentBundle = " + buyIntentBundle.toString());
			int response = IAPOnlineGoogle.getResponseCodeFromBundle(buyIntentBundle);
			Log.e(LOG_TAG, "response = " + response);
			
			if (response == 0) {
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				Log.e(LOG_TAG,
						"pendingIntent.getIntentSender() = "+pendingIntent.getIntentSender());
				mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
						14386,
						new Intent(), 0, 0,
						0);
			} else {
				Log.e(LOG_TAG,
						"设备不支持谷歌支付。");
				payResult(1,"pay failed");
			}
		} catch (RemoteException e) {
			payResult(1,"pay failed");
		} catch (IntentSender.SendIntentException e) {
			payResult(1,"pay failed");
		} catch (Exception e) {
			payResult(1,"pay failed");
		}
	};
	
	/**
	 * Forwards the result first and logs afterwards, so the log line follows the wrapper's
	 * handling.
	 */
	public static void payResult(int result, String msg){
		IAPWrapper.onPayResult(mIAPOnline, result, msg);
		LogD("payResult: " + result + " msg : " + msg);
	}
	
}
