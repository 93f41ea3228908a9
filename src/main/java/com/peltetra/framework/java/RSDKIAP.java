/*
 * Stores the last pay result in one shared instance and forwards it to the game's pay listener
 * when one is set. Callers reset the state before a payment and can read the code and message
 * afterwards.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.IPayCallback;

/**
 * The game's side of payments: it keeps the latest pay result and hands each one to the game's
 * listener. Codes 0 (paid) and 5 (init) are successes.
 */
public class RSDKIAP {
	public static final int PAY_STATE_NONE = -1;
	private static RSDKIAP sInstance;
	private IPayCallback mPayListener;
	private int mPayState = PAY_STATE_NONE;
	private String mPayMessage = "";

	public static synchronized RSDKIAP getInstance() {
		if (sInstance == null) {
			sInstance = new RSDKIAP();
		}
		return sInstance;
	}

	public void setPayListener(IPayCallback listener) {
		mPayListener = listener;
	}

	/** A new payment starts with no result. */
	public void resetPayState() {
		mPayState = PAY_STATE_NONE;
		mPayMessage = "";
	}

	public int getPayState() {
		return mPayState;
	}

	public String getPayMessage() {
		return mPayMessage;
	}

	public void onPayResult(int code, String msg) {
		// State is stored before the listener check, so a result that arrives with no listener is
		// still readable through getPayState.
		mPayState = code;
		mPayMessage = msg;
		if (mPayListener == null) {
			return;
		}
		if (code == 0 || code == 5) {
			mPayListener.onSuccessed(code, msg);
		} else {
			mPayListener.onFailed(code, msg);
		}
	}
}
