/*
 * Carries the order and payment steps of in-app purchases between a store plugin, the game server
 * and the game. A plugin formats the order fields and posts them with getPayOrderId, then reads
 * the order id with handlerGetOrderIdDataFromServer. Later it posts the purchase record with
 * sendPaymentToServer and reports the outcome through onPayResult into RSDKIAP.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONObject;

public class IAPWrapper {

	/** The order request's fields. A missing value is sent as "". */
	public static Hashtable<String, String> formatPayRequestData(String amount, String roleId, String serverId,
			String userId, String productId, String productName, String coinNum, String productType,
			String productCount, String ext) {
		// Hashtable rejects null values, so each missing argument is replaced with an empty
		// string.
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("r_amount", amount == null ? "" : amount);
		data.put("r_role_id", roleId == null ? "" : roleId);
		data.put("r_server_id", serverId == null ? "" : serverId);
		data.put("r_user_id", userId == null ? "" : userId);
		data.put("r_product_id", productId == null ? "" : productId);
		data.put("r_product_name", productName == null ? "" : productName);
		data.put("r_coin_num", coinNum == null ? "" : coinNum);
		data.put("r_product_type", productType == null ? "" : productType);
		data.put("r_product_count", productCount == null ? "" : productCount);
		data.put("r_ext", ext == null ? "" : ext);
		return data;
	}

	/** POSTs the order request to its r_order_url. */
	public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
		// formatPayRequestData doesn't add r_order_url, so the caller must; without it the post
		// fails and the listener hears onError. The URL is also sent as a form field, since the
		// whole table is posted.
		Wrapper.post(orderInfo.get("r_order_url"), orderInfo, listener);
	}

	/**
	 * Reads the game server's order reply. A reply that isn't {"status":"ok",…} reports code 1 to
	 * the callback and gives null.
	 */
	public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String reply, IPayCallback callback) {
		try {
			JSONObject data = new JSONObject(reply);
			if ("ok".equals(data.optString("status"))) {
				GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
				// getString throws when order_id is absent, so an ok reply without it is reported
				// as a bad reply.
				info.orderId = data.getString("order_id");
				return info;
			}
			// For example, {"status":"fail"} has no msg, so the whole reply text becomes the
			// message.
			callback.onFailed(1, data.optString("msg", reply));
		} catch (Exception e) {
			callback.onFailed(1, "bad order reply: " + reply);
		}
		return null;
	}

	/** POSTs a purchase record to its server_url. */
	public static void sendPaymentToServer(Context context, Hashtable<String, String> paymentInfo, boolean isResend,
			SdkHttpListener listener) {
		Wrapper.post(paymentInfo.get("server_url"), paymentInfo, listener);
	}

	/** Hands a pay result to the game. */
	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		RSDKIAP.getInstance().onPayResult(code, msg);
	}
}
