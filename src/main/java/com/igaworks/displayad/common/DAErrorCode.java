/*
 * Wraps one integer error code, fixed at construction, for ad callbacks.
 */
package com.igaworks.displayad.common;

/** An ad error as the app reads it. */
public class DAErrorCode {
	private final int code;

	public DAErrorCode(int code) {
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
