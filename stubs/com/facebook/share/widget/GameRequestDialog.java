/*
 * Stand-in for the sign-in service SDK's game request dialog: started for a result with extras
 * message and filters; its answer goes to the registered callback (see CallbackManager).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	/**
	 * Empty here; the SDK's result gives the request id and the recipients.
	 */
	public static final class Result {
	}

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		callbackManager.registerCallback(CallbackManager.REQUEST_GAME_REQUEST, callback,
				new CallbackManager.ResultReader<Result>() {
					@Override
					public Result read(Intent data) {
						return new Result();
					}
				});
	}

	public void show(GameRequestContent content) {
		Intent intent = new Intent("com.facebook.GAME_REQUEST");
		intent.putExtra("message", content.getMessage());
		intent.putExtra("filters", String.valueOf(content.getFilters()));
		activity.startActivityForResult(intent, CallbackManager.REQUEST_GAME_REQUEST);
	}
}
