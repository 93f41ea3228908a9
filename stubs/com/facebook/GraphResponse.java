/*
 * Stand-in for the sign-in service SDK's Graph API reply: its JSON object, or the error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;
	private final FacebookException error;

	GraphResponse(JSONObject json, FacebookException error) {
		this.json = json;
		this.error = error;
	}

	/** null unless the request failed or the Graph API answered with an error. */
	public FacebookException getError() {
		return error;
	}

	public JSONObject getJSONObject() {
		return json;
	}
}
