/*
 * Stand-in for the sign-in service SDK's share dialog: started for a result with the link's
 * fields as extras (contentTitle, contentDescription, contentUrl, imageUrl); its answer goes to
 * the registered callback (see CallbackManager).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(CallbackManager.REQUEST_SHARE, callback,
				new CallbackManager.ResultReader<Sharer.Result>() {
					@Override
					public Sharer.Result read(Intent data) {
						return new Sharer.Result();
					}
				});
	}

	/**
	 * Starts an activity for an intent with this action; the SDK shows its own share dialog,
	 * native or web.
	 */
	public void show(ShareLinkContent content) {
		Intent intent = new Intent("com.facebook.SHARE");
		intent.putExtra("contentTitle", content.getContentTitle());
		intent.putExtra("contentDescription", content.getContentDescription());
		intent.putExtra("contentUrl", String.valueOf(content.getContentUrl()));
		intent.putExtra("imageUrl", String.valueOf(content.getImageUrl()));
		activity.startActivityForResult(intent, CallbackManager.REQUEST_SHARE);
	}
}
