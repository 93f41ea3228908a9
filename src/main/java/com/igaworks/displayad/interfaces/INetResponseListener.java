package com.igaworks.displayad.interfaces;

/** Hears the ad server client's answers, on the main thread. */
public interface INetResponseListener {
	/** recvFail: no reply was had; responseData is then null. */
	void onNetResponseListener(int requestType, String responseData, String spotkey, boolean recvFail);
}
