/*
 * Builds the login request, posts it to the game server and turns the reply into a
 * LoginCallbackDataInfo; failures go to the login callback as code 5.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONObject;

public class UserWrapper {

	/** The login request's r_* values, under their own names. */
	public static JSONObject formatLoginRequestData(String r_sdkserver_name, String r_token, String r_refresh_token,
			String r_pid, String r_nickname, String r_userType, String r_customData, String r_login_time,
			String r_sign, String r_platform_sdk_data, String r_ext1, String r_ext2, String r_ext3) {
		// JSONObject.put with a null value leaves the key out, so null arguments are absent from
		// the result.
		JSONObject data = new JSONObject();
		try {
			data.put("r_sdkserver_name", r_sdkserver_name);
			data.put("r_token", r_token);
			data.put("r_refresh_token", r_refresh_token);
			data.put("r_pid", r_pid);
			data.put("r_nickname", r_nickname);
			data.put("r_userType", r_userType);
			data.put("r_customData", r_customData);
			data.put("r_login_time", r_login_time);
			data.put("r_sign", r_sign);
			data.put("r_platform_sdk_data", r_platform_sdk_data);
			data.put("r_ext1", r_ext1);
			data.put("r_ext2", r_ext2);
			data.put("r_ext3", r_ext3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/** POSTs the login's fields to their server_url; the listener hears on the main thread. */
	public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
		// The server_url entry must be present, and it is sent as a form field along with the
		// rest.
		Wrapper.post(info.get("server_url"), info, listener);
	}

	/**
	 * Reads the game server's login reply. A reply that isn't {"status":"ok",…} reports code 5 to
	 * the callback and gives null.
	 */
	public static LoginCallbackDataInfo handlerLoginDataFromServer(String reply, ILoginCallback callback) {
		try {
			JSONObject data = new JSONObject(reply);
			if ("ok".equals(data.optString("status"))) {
				LoginCallbackDataInfo info = new LoginCallbackDataInfo();
				// optString gives "" for a missing field, so an ok reply holding only a status
				// yields empty values.
				info.pid = data.optString("pid");
				info.pid_prefix = data.optString("pid_prefix");
				info.user_type = data.optString("user_type");
				return info;
			}
			// For example, {"status":"error","msg":"banned"} reports 5 with "banned"; a reply with
			// no msg passes its full text.
			callback.onFailed(5, data.optString("msg", reply));
		} catch (Exception e) {
			callback.onFailed(5, "bad login reply: " + reply);
		}
		return null;
	}
}
