/*
 * Handles one IGAW request. showInterstitial and loadIgawInterstitialAd both send a type 3
 * request, and its answer comes back to onNetResponseListener. byId decides which controller
 * callbacks the answer reaches: the load callbacks, or the mediation success, failure and rotation
 * path. A filled mediation answer is shown at once, while a loaded one waits for
 * showIgawInterstitialAd. stopInterstitial makes any later answer be ignored and removes a shown
 * dialog without a report.
 */
package com.igaworks.displayad.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.igaworks.displayad.DisplayAd;
import com.igaworks.displayad.a.InterstitialSpot;
import com.igaworks.displayad.c.AdServerClient;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DisplayAdLog;
import com.igaworks.displayad.common.ServerReply;
import com.igaworks.displayad.interfaces.INetResponseListener;

import org.json.JSONObject;

/**
 * IGAW's own ad: its campaign is asked of the ad server and shown by a plain renderer, a dialog
 * whose closing reports closed. It reports to the controller the app started (DisplayAd).
 */
public class IgaworksAdapter implements NetworkAdapterInterface, INetResponseListener {
	private final String network;
	/** The campaign id; "IGAW" or "" lets the server give the spot's own campaign. */
	private final String id;
	private final String spotkey;
	private Context context;
	/**
	 * Set by a load and never cleared, so after a load the adapter answers only through the load
	 * callbacks.
	 */
	private boolean byId;
	private boolean stopped;
	/**
	 * Kept from a filled answer; showIgawInterstitialAd needs it.
	 */
	private JSONObject campaign;
	private Dialog dialog;

	public IgaworksAdapter(String network, String id) {
		this(network, id, null);
	}

	IgaworksAdapter(String network, String id, String spotkey) {
		this.network = network;
		this.id = id;
		this.spotkey = spotkey;
	}

	/** Asks for the campaign; a fill is shown at once. */
	@Override
	public void showInterstitial(Context context) {
		this.context = context;
		new AdServerClient(context).request(3, "IGAW".equals(id) ? "" : id, spotkey, this);
	}

	/** Drops a pending answer and takes a shown ad away without reporting it closed. */
	@Override
	public void stopInterstitial() {
		stopped = true;
		if (dialog != null) {
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
	}

	public void loadIgawInterstitialAd(Context context, String gid) {
		byId = true;
		new AdServerClient(context).request(3, gid, null, this);
	}

	/** Shows the campaign loaded for gid; else the show fails with 200. */
	public void showIgawInterstitialAd(Context context, String gid) {
		final InterstitialSpot ad = DisplayAd.interstitial();
		// Needs a loaded campaign and the same gid that was loaded. For example, after a load for
		// g1, a show for g2 fails with 200.
		if (campaign == null || !gid.equals(id)) {
			ad.onIgawShowFailed(new DAErrorCode(200));
			return;
		}
		show(context, new Runnable() {
			@Override
			public void run() {
				ad.onIgawClosed();
			}
		});
		ad.onIgawShown();
	}

	@Override
	public void onNetResponseListener(int requestType, String responseData, String spotkey, boolean recvFail) {
		if (stopped) {
			return;
		}
		final InterstitialSpot ad = DisplayAd.interstitial();
		// 0 means filled, 5000 a failed receive, and otherwise the server's code. A filled answer
		// without a campaign object becomes 200 below.
		int code = recvFail ? 5000 : ServerReply.isSuccess(responseData) ? 0 : ServerReply.getErrorCode(responseData);
		try {
			if (code == 0) {
				campaign = new JSONObject(responseData).getJSONObject("campaign");
			}
		} catch (Exception e) {
			code = 200;
		}
		DisplayAdLog.log("IgawInterstitial", network + " " + id + " -> " + code, 3, false);
		if (byId) {
			if (code == 0) {
				ad.onIgawLoaded();
			} else {
				ad.onIgawLoadFailed(new DAErrorCode(code));
			}
		} else if (code == 0) {
			ad.OnInterstitialReceiveSuccess();
			show(context, new Runnable() {
				@Override
				public void run() {
					ad.OnInterstitialClosed();
				}
			});
		} else {
			ad.OnInterstitialReceiveFailed(new DAErrorCode(code));
			// The failure is reported before the rotation, so the controller's firstFailedIndex is
			// set before startNextMediation compares it.
			ad.startNextMediation();
		}
	}

	private void show(Context context, final Runnable closed) {
		// Each show replaces the stored dialog. The OK button uses the dialog's default dismissal,
		// which fires the listener below.
		dialog = new AlertDialog.Builder(context).setTitle(campaign.optString("title"))
				.setMessage(campaign.optString("text")).setPositiveButton(android.R.string.ok, null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				closed.run();
			}
		});
		dialog.show();
	}
}
