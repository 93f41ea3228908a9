/*
 * RSDKIAP calls onSuccessed for codes 0 and 5, and onFailed for the rest.
 */
package com.peltetra.framework;

/**
 * How pay results reach the game: a code and a message.
 */
public interface IPayCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
