/*
 * Stand-in for the sign-in service SDK's access token: token, user id, granted permissions and
 * expiry, and the current token of the app.
 */
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static AccessToken sCurrent;
	private final String token;
	private final String userId;
	private final Set<String> permissions;
	private final Date expires;

	public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
		this.token = token;
		this.userId = userId;
		this.permissions = new HashSet<String>(permissions);
		this.expires = expires;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		// Only stores the token here; the SDK also caches it and announces the change.
		sCurrent = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}
}
