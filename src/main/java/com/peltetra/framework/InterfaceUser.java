/*
 * Contract for a login plugin: its identity, a debug switch, a feature check, login and logout,
 * the user's id and type, the game user's info and a toolbar.
 */
package com.peltetra.framework;

public interface InterfaceUser {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);

	boolean isSupportFunction(String functionName);

	void login();

	void logout();

	boolean isLogined();

	String getUserID();

	String getUserIDPrefix();

	String getUserIDWithPrefix();

	String getLoginUserType();

	void setGameUserInfo(GameUserInfo gameUserInfo);

	void showToolBar(int place);

	void hideToolBar();
}
