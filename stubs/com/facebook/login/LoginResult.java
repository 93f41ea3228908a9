/*
 * Stand-in for the sign-in service SDK's login result: the token the login dialog gave.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Holds only the token; the SDK's result also has the recently granted and recently denied
 * permissions.
 */
public class LoginResult {
	private final AccessToken accessToken;

	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
