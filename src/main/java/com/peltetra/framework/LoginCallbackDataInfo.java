/*
 * Holds the user fields read from an ok login reply, and toString serializes them. For example,
 * the defaults give {"pid":"","pid_prefix":"","user_type":""}, and a field set to null is left
 * out.
 */
package com.peltetra.framework;

import org.json.JSONObject;

/**
 * The game server's answer to a login.
 */
public class LoginCallbackDataInfo {
	public String pid = "";
	public String pid_prefix = "";
	public String user_type = "";

	/** What the game receives: the user's pid, pid_prefix and user_type as JSON. */
	@Override
	public String toString() {
		JSONObject info = new JSONObject();
		try {
			info.put("pid", pid);
			info.put("pid_prefix", pid_prefix);
			info.put("user_type", user_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info.toString();
	}
}
