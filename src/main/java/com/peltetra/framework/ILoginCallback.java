/*
 * UserWrapper, UserFacebook and SocialFacebook report results through these two methods.
 */
package com.peltetra.framework;

/**
 * How login and social results reach the game: a code and a message.
 */
public interface ILoginCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
