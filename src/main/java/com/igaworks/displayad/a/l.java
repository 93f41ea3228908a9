package com.igaworks.displayad.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The spot store: each spot's reply from the ad server, and the flags the controller sets. */
public class l {
	private static l store;

	private final Map<String, m> spots = new HashMap<String, m>();
	private final Map<String, String> types = new HashMap<String, String>();
	private boolean requesting;
	private boolean received;
	private boolean firstEntry;

	public static synchronized l a(Context context) {
		if (store == null) {
			store = new l();
		}
		return store;
	}

	/** Keeps the spot's reply. */
	public void e(String spotkey, String reply) throws Exception {
		spots.put(spotkey, new m(reply));
	}

	/** Whether a reply is kept for the spot. */
	public boolean e(String spotkey) {
		return spots.containsKey(spotkey);
	}

	/** Whether the spot lists mediation entries. */
	public boolean c(String spotkey) {
		return !spots.get(spotkey).h().isEmpty();
	}

	/** The name of entry k; IGAW for a spot without list, which runs IGAW's own campaign. */
	public String a(String spotkey, int k) {
		m spot = spots.get(spotkey);
		return spot.h().isEmpty() ? "IGAW" : spot.h().get(k);
	}

	public m b(String spotkey) {
		return spots.get(spotkey);
	}

	/** Whether the spot's entry of that name is an IGAW campaign rather than another network. */
	public boolean b(String name, String spotkey) {
		return spots.get(spotkey).isCampaign(name);
	}

	/** Whether the spot falls back to the IGAW campaign for that ad type. */
	public boolean d(String spotkey, String type) {
		return spots.get(spotkey).fallsBack(type);
	}

	/** Records the ad type run for the spot. */
	public void a(String type, String spotkey) {
		types.put(spotkey, type);
	}

	/** A spot request is under way. */
	public void a(boolean requesting) {
		this.requesting = requesting;
	}

	/** A spot reply was received. */
	public void b(boolean received) {
		this.received = received;
	}

	/** The run is still at its first entry. */
	public void c(boolean firstEntry) {
		this.firstEntry = firstEntry;
	}
}
