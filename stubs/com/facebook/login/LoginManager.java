/*
 * Stand-in for the sign-in service SDK's login manager: starts the login dialog for a result
 * asking the permissions; its answer (CallbackManager's extras) gives the token, which becomes
 * the current one.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(CallbackManager.REQUEST_LOGIN, callback,
				new CallbackManager.ResultReader<LoginResult>() {
					@Override
					public LoginResult read(Intent data) {
						String token = data.getStringExtra(CallbackManager.EXTRA_TOKEN);
						if (token == null) {
							throw new FacebookException("login answer without token");
						}
						List<String> granted = data.getStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS);
						AccessToken accessToken = new AccessToken(token,
								data.getStringExtra(CallbackManager.EXTRA_USER_ID),
								granted == null ? new ArrayList<String>() : granted,
								new Date(data.getLongExtra(CallbackManager.EXTRA_EXPIRES, Long.MAX_VALUE)));
						AccessToken.setCurrentAccessToken(accessToken);
						return new LoginResult(accessToken);
					}
				});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// Starts an activity for an intent with this action; the SDK opens its own login activity
		// or its app.
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, CallbackManager.REQUEST_LOGIN);
	}
}
