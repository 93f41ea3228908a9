/*
 * Stand-in for the sign-in service SDK's Graph API request: an HTTP GET to the Graph API
 * stand-in (base URL from setting facebook_graph_url) with the access token and the parameters.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.peltetra.framework.Wrapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String path;
	private final GraphJSONObjectCallback objectCallback;
	private final GraphJSONArrayCallback arrayCallback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, String path, GraphJSONObjectCallback objectCallback,
			GraphJSONArrayCallback arrayCallback) {
		this.accessToken = accessToken;
		this.path = path;
		this.objectCallback = objectCallback;
		this.arrayCallback = arrayCallback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "/me", callback, null);
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "/me/friends", null, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Runs off the calling thread; the callback runs on the main thread. */
	public void executeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GraphResponse response = request();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						complete(response);
					}
				});
			}
		}).start();
	}

	/** Runs on the calling thread, callback included. */
	public GraphResponse executeAndWait() {
		GraphResponse response = request();
		complete(response);
		return response;
	}

	private GraphResponse request() {
		try {
			// The base URL comes from the developer setting facebook_graph_url, not from the SDK's
			// fixed Graph API host.
			StringBuilder url = new StringBuilder(Wrapper.getDeveloperInfo().get("facebook_graph_url")).append(path)
					.append("?access_token=").append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
			for (String key : parameters.keySet()) {
				url.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int status = connection.getResponseCode();
			String body;
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			connection.disconnect();
			JSONObject json = new JSONObject(body);
			JSONObject error = json.optJSONObject("error");
			if (error != null || status >= 400) {
				return new GraphResponse(json, new FacebookException(
						error != null ? error.optString("message") : "HTTP " + status));
			}
			return new GraphResponse(json, null);
		} catch (Exception e) {
			return new GraphResponse(null, new FacebookException(e.toString()));
		}
	}

	private void complete(GraphResponse response) {
		JSONObject json = response.getError() == null ? response.getJSONObject() : null;
		if (objectCallback != null) {
			objectCallback.onCompleted(json, response);
		} else {
			arrayCallback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
		}
	}
}
