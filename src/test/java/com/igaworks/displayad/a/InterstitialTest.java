/*
 * Robolectric tests of the interstitial flow against a stub ad server. Each test starts a host
 * activity, clears the stub's recorded tracking calls and records every listener event as a string
 * in heard. show and tracked wait on those records, so assertions run only once the expected
 * events or tracking lines exist. Dismissing the latest shadow dialog is how a test closes a shown
 * ad.
 */
package com.igaworks.displayad.a;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.igaworks.displayad.DisplayAd;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.IIgawInterstitialCallback;
import com.peltetra.framework.TestHost;
import com.peltetra.framework.Wrapper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private final List<String> heard = new ArrayList<String>();
	private Activity activity;
	private InterstitialSpot ad;

	@Before
	public void setUp() throws Exception {
		activity = TestHost.start();
		AdServer.TRACKED.clear();
		ad = DisplayAd.interstitial(activity, new IInterstitialEventCallbackListener() {
			public void OnInterstitialClosed() {
				heard.add("closed");
			}

			public void OnInterstitialReceiveFailed(DAErrorCode code) {
				heard.add("failed " + code.getErrorCode());
			}

			public void OnInterstitialReceiveSuccess() {
				heard.add("success");
			}
		});
	}

	/** Shows for the spot; the events heard once n are. */
	private List<String> show(String spotkey, int n) throws Exception {
		heard.clear();
		ad.showInterstitialAd(spotkey);
		TestHost.await(() -> heard.size() >= n);
		// Returns a copy, so events that arrive after the wait don't change the returned list.
		return new ArrayList<String>(heard);
	}

	/** Waits for each event (spotkey, network, tracking code) to reach the ad server. */
	private static void tracked(String spotkey, String... events) throws Exception {
		for (String event : events) {
			String[] e = event.split(" ");
			// For example, tracked("house", "IGAW 1") waits for a recorded call ending in
			// spotkey=house&network=IGAW&trackingTypeCode=1.
			String line = "spotkey=" + spotkey + "&network=" + e[0] + "&trackingTypeCode=" + e[1];
			TestHost.await(() -> AdServer.TRACKED.stream().anyMatch(t -> t.endsWith(line)));
		}
	}

	@Test
	public void showForSpotReplies() throws Exception {
		Hashtable<String, String> info = Wrapper.getDeveloperInfo();
		// getDeveloperInfo hands out the shared table, so changing it redirects the client; put
		// returns the old URL, which the finally restores for the later cases.
		String server = info.put("displayad_server_url", "http://localhost:1/ad");
		try {
			// With the server at localhost port 1, the spot request is expected to end as failure
			// 5000.
			assertEquals(asList("failed 5000"), show("nospot", 1));
		} finally {
			info.put("displayad_server_url", server);
		}
		// Each stub spotkey is expected to give its own failure code; only house succeeds, and it
		// is tracked with IGAW code 1.
		assertEquals(asList("failed 200"), show("off", 1));
		assertEquals(asList("failed 3000"), show("nospot", 1));
		assertEquals(asList("failed 5002"), show("closed", 1));
		assertEquals(asList("success"), show("house", 1));
		tracked("house", "IGAW 1");
		ShadowDialog.getLatestDialog().dismiss();
		TestHost.await(() -> heard.contains("closed"));
	}

	@Test
	public void showForSpotWalksEntries() throws Exception {
		// walk_none fails three times, with tracking codes 0 and 2 for both ADMOB and INMOBI. walk
		// fails twice and then succeeds, tracked as ADMOB 2, INMOBI 2 and IGAW 1.
		assertEquals(asList("failed 5002", "failed 5002", "failed 5002"), show("walk_none", 3));
		tracked("walk_none", "ADMOB 0", "ADMOB 2", "INMOBI 0", "INMOBI 2");
		assertEquals(asList("failed 5002", "failed 5002", "success"), show("walk", 3));
		tracked("walk", "ADMOB 2", "INMOBI 2", "IGAW 1");
	}

	@Test
	public void igawLoadAndShowById() throws Exception {
		IIgawInterstitialCallback callback = new IIgawInterstitialCallback() {
			public void onLoadFailed(DAErrorCode error) {
				heard.add("load failed " + error.getErrorCode());
			}

			public void onShowFailed(DAErrorCode error) {
				heard.add("show failed " + error.getErrorCode());
			}

			public void onLoaded() {
				heard.add("loaded");
			}

			public void onShown() {
				heard.add("shown");
			}

			public void onClosed() {
				heard.add("closed");
			}
		};
		ad.loadIgawInterstitialAd(activity, "c999", callback);
		// Waits for the c999 load to answer, expected as load failure 3000, before the next steps.
		TestHost.await(() -> heard.size() == 1);
		ad.loadIgawInterstitialAd(activity, "c201", callback);
		// This show comes before the c201 load has answered, so the expected reply is show failure
		// 200.
		ad.showIgawInterstitialAd(activity, "c201");
		TestHost.await(() -> heard.contains("loaded"));
		// After loaded, the same id shows, and dismissing the dialog brings closed.
		ad.showIgawInterstitialAd(activity, "c201");
		ShadowDialog.getLatestDialog().dismiss();
		TestHost.await(() -> heard.contains("closed"));
		assertEquals(asList("load failed 3000", "show failed 200", "loaded", "shown", "closed"), heard);
	}

	@Test
	public void clickIsTrackedForNetworksOrOnRequest() throws Exception {
		show("walk_campaign", 2);
		// c201 is tracked with code 3 only once across its two calls, while ADMOB is tracked with
		// the flag false.
		ad.trackClick("c201", false);
		ad.trackClick("ADMOB", false);
		ad.trackClick("c201", true);
		tracked("walk_campaign", "ADMOB 3", "c201 3");
		assertEquals(1, AdServer.TRACKED.stream().filter(t -> t.endsWith("network=c201&trackingTypeCode=3")).count());
	}

	@Test
	public void stopStopsAdapterAndStartsOver() throws Exception {
		assertEquals(asList("failed 5002", "success"), show("walk_campaign", 2));
		Dialog shown = ShadowDialog.getLatestDialog();
		// stop closes the dialog without a closed event, and the next show walks the same entries
		// again from the start.
		ad.stop();
		TestHost.await(() -> !shown.isShowing());
		assertEquals(asList("failed 5002", "success"), heard);
		assertEquals(asList("failed 5002", "success"), show("walk_campaign", 2));
	}
}
