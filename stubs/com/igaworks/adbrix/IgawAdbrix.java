/*
 * Stand-in for the analytics SDK's event calls (retention, first-time experience, purchase).
 * Each call logs what it was given.
 */
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

public class IgawAdbrix {
	private static final String TAG = "IgawAdbrix";

	public enum Currency {
		KR_KRW
	}

	/**
	 * Each call only logs; the SDK sends these events to its service.
	 */
	public static void retention(String activityName) {
		Log.i(TAG, "retention " + activityName);
	}

	public static void firstTimeExperience(String activityName) {
		Log.i(TAG, "firstTimeExperience " + activityName);
	}

	public static void purchase(Context context, String orderId, String productId, String productName, double price,
			int quantity, Currency currency, String category) {
		Log.i(TAG, "purchase " + orderId + " " + productId + " " + productName + " " + price + " " + quantity + " "
				+ currency + " " + category);
	}
}
