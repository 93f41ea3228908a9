/*
 * Stand-in for the Play store's billing service, which the host binds in place of an installed
 * store. It answers unpaid: getBuyIntent gives RESPONSE_CODE 3 (billing unavailable) until a
 * test's own call sets it to sell; then RESPONSE_CODE 0 and a BUY_INTENT for the purchase screen
 * of what it was asked. The purchase's answer comes from the host, as the activity result.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class InAppBillingService extends IInAppBillingService.Stub {
	private final Context mContext;
	private boolean mSelling;

	public InAppBillingService(Context context) {
		mContext = context;
	}

	public void setSelling(boolean selling) {
		mSelling = selling;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (!mSelling) {
			answer.putInt("RESPONSE_CODE", 3);
			return answer;
		}
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE");
		purchase.putExtra("packageName", packageName);
		purchase.putExtra("sku", sku);
		purchase.putExtra("type", type);
		purchase.putExtra("developerPayload", developerPayload);
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchase,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}
}
