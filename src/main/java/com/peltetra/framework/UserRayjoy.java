/*
 * User plugin with fixed identity values. login only sets a flag, and userid is never assigned
 * after "", so getUserID and getUserIDWithPrefix return "". isSupportFunction matches a name
 * against the class's public methods. Other operations do nothing.
 */
package com.peltetra.framework;

import android.content.Context;

import java.lang.reflect.Method;

public class UserRayjoy implements InterfaceUser {
	private static final String PLUGINID = "100107";
	private static final String VERSION = "2.0.0";
	/**
	 * Set by login and never reset, because logout is empty.
	 */
	private boolean mIslogin;
	private String userid="";
	public UserRayjoy(Context context) {
	}

	public String getUserIDWithPrefix() {
		return getUserIDPrefix() + this.userid;
	}

	public String getUserIDPrefix() {
		return "";
	}

	public String getLoginUserType() {
		return "4";
	}

	public static void actionResult(int code, String msg) {
	}

	public String getPluginId() {
		return PLUGINID;
	}

	public String getPluginVersion() {
		return VERSION;
	}

	public String getSDKVersion() {
		return "1";
	}

	public String getUserID() {
		return this.userid;
	}

	public void hideToolBar() {
	}

	public boolean isLogined() {
		return this.mIslogin;
	}

	/**
	 * getMethods also lists inherited public methods, so names such as "toString" return true.
	 * Only the name is compared, not the parameters.
	 */
	public boolean isSupportFunction(String functionName) {
		Method[] methods = UserRayjoy.class.getMethods();
		boolean result = false;
		for (int i = 0;; i++) {
			if (i >= methods.length)
				return result;
			if (methods[i].getName().equals(functionName)) {
				result = true;
				return result;
			}
		}
	}

	public void login() {
		mIslogin=true;
	}

	public void logout() {
	}

	public void setDebugMode(boolean debug) {
	}

	public void setGameUserInfo(GameUserInfo gameUserInfo) {
	}

	public void showToolBar(int place) {
	}
}
