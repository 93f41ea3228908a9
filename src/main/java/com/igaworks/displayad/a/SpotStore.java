/*
 * Process-wide cache of parsed spots keyed by spot key, plus flags the controller sets. Every
 * controller and adapter shares it through getInstance, which does not use its Context. A spot
 * stays for the life of the process, and putSpot replaces an earlier reply for the same key. Every
 * lookup except hasSpot needs the spot to be stored: for an unknown key, get returns null and the
 * call throws NullPointerException.
 */
package com.igaworks.displayad.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The spot store: each spot's reply from the ad server, and the flags the controller sets. */
public class SpotStore {
	private static SpotStore store;

	private final Map<String, Spot> spots = new HashMap<String, Spot>();
	private final Map<String, String> types = new HashMap<String, String>();
	private boolean requesting;
	private boolean received;
	private boolean firstEntry;

	public static synchronized SpotStore getInstance(Context context) {
		if (store == null) {
			store = new SpotStore();
		}
		return store;
	}

	/** Keeps the spot's reply. */
	public void putSpot(String spotkey, String reply) throws Exception {
		// The new Spot is built before the put, so if parsing throws, the earlier reply for the
		// key stays in place.
		spots.put(spotkey, new Spot(reply));
	}

	/** Whether a reply is kept for the spot. */
	public boolean hasSpot(String spotkey) {
		return spots.containsKey(spotkey);
	}

	/** Whether the spot lists mediation entries. */
	public boolean hasMediation(String spotkey) {
		return !spots.get(spotkey).getEntries().isEmpty();
	}

	/** The name of entry index; IGAW for a spot without list, which runs IGAW's own campaign. */
	public String getMediationId(String spotkey, int index) {
		Spot spot = spots.get(spotkey);
		// For an empty list the index is ignored and the result is always IGAW. Otherwise the
		// index must be within 0 to size minus 1.
		return spot.getEntries().isEmpty() ? "IGAW" : spot.getEntries().get(index);
	}

	public Spot getSpot(String spotkey) {
		return spots.get(spotkey);
	}

	/** Whether the spot's entry of that name is an IGAW campaign rather than another network. */
	public boolean isCampaign(String name, String spotkey) {
		return spots.get(spotkey).isCampaign(name);
	}

	/** Whether the spot falls back to the IGAW campaign for that ad type. */
	public boolean fallsBackToCampaign(String spotkey, String type) {
		return spots.get(spotkey).fallsBack(type);
	}

	/** Records the ad type run for the spot. */
	public void setAdType(String type, String spotkey) {
		types.put(spotkey, type);
	}

	/** A spot request is under way. */
	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}

	/** A spot reply was received. */
	public void setReceived(boolean received) {
		this.received = received;
	}

	/** The run is still at its first entry. */
	public void setFirstEntry(boolean firstEntry) {
		this.firstEntry = firstEntry;
	}
}
