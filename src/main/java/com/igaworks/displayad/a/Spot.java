/*
 * Parses one ad-server reply into the spot's entry names in order, the names marked as campaigns,
 * and the ad types that may fall back to the IGAW campaign. A missing entries or fallback array
 * leaves that part empty. An entry without a name throws JSONException out of the constructor.
 */
package com.igaworks.displayad.a;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A spot as the ad server replied it: {"entries": [{"name": n, "campaign": bool}, ...],
 * "fallback": [ad type, ...]}.
 */
public class Spot {
	/**
	 * Duplicate names are kept, one per index. campaigns is a set, so a name marked once counts as
	 * a campaign at every index where it appears.
	 */
	private final List<String> entries = new ArrayList<String>();
	private final Set<String> campaigns = new HashSet<String>();
	private final Set<String> fallback = new HashSet<String>();

	Spot(String reply) throws Exception {
		JSONObject spot = new JSONObject(reply);
		JSONArray list = spot.optJSONArray("entries");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject entry = list.getJSONObject(i);
			entries.add(entry.getString("name"));
			// optBoolean treats a missing flag as false.
			if (entry.optBoolean("campaign")) {
				campaigns.add(entry.getString("name"));
			}
		}
		JSONArray types = spot.optJSONArray("fallback");
		for (int i = 0; types != null && i < types.length(); i++) {
			fallback.add(types.getString(i));
		}
	}

	/** The mediation entries' names, in order. */
	public List<String> getEntries() {
		return entries;
	}

	boolean isCampaign(String name) {
		return campaigns.contains(name);
	}

	boolean fallsBack(String type) {
		return fallback.contains(type);
	}
}
