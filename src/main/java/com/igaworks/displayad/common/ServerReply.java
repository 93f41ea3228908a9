/*
 * Parses the reply string with org.json on each call. A null or malformed reply reads as failure,
 * and a missing error_code reads as 200, the same as an unreadable reply.
 */
package com.igaworks.displayad.common;

import org.json.JSONObject;

/**
 * Reads the ad server's replies: {"result": true|false, "error_code": n, ...}.
 */
public class ServerReply {
	/** Whether the reply is a success. */
	public static boolean isSuccess(String reply) {
		try {
			return new JSONObject(reply).optBoolean("result");
		} catch (Exception e) {
			return false;
		}
	}

	/** The server's error code; 200 for a reply that can't be read. */
	public static int getErrorCode(String reply) {
		try {
			return new JSONObject(reply).optInt("error_code", 200);
		} catch (Exception e) {
			return 200;
		}
	}
}
