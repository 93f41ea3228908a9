package com.peltetra.framework;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Login only sets a flag. userid is never assigned here, so getUserID and getUserIDWithPrefix
 * return "".
 */
public class UserRayjoy implements InterfaceUser {
	private static final String PLUGINID = "100107";
	private static final String VERSION = "2.0.0";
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

	public static void actionResult(int paramInt, String paramString) {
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
	 * Exact, case-sensitive match on public method names, inherited ones included; parameter lists
	 * are ignored.
	 */
	public boolean isSupportFunction(String paramString) {
		Method[] arrayOfMethod = UserRayjoy.class.getMethods();
		boolean i = false;
		for (int j = 0;; j++) {
			if (j >= arrayOfMethod.length)
				return i;
			if (arrayOfMethod[j].getName().equals(paramString)) {
				i = true;
				return i;
			}
		}
	}

	/**
	 * No remote call is made and userid is not set.
	 */
	public void login() {
		mIslogin=true;
	}

	public void logout() {
	}

	public void setDebugMode(boolean paramBoolean) {
	}

	public void setGameUserInfo(GameUserInfo paramGameUserInfo) {
	}

	public void showToolBar(int paramInt) {
	}
}
