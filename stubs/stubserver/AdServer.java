/*
 * Stand-in for the display-ad server, from ad_spots.json: a spot's reply (its mediation entries,
 * each marked as an IGAW campaign or a network, and the ad types it falls back to IGAW for), IGAW
 * campaigns by id (or a spot's own campaign), and the tracking events, logged decoded. A spot set
 * to null is switched off and answered with an empty body; anything unknown gets an error reply.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer implements HttpHandler {
	/** The tracking events received, decoded, in order of arrival. */
	public static final List<String> TRACKED = new CopyOnWriteArrayList<String>();
	private final JSONObject data;

	public AdServer() throws IOException {
		try (InputStream in = AdServer.class.getResourceAsStream("ad_spots.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IOException("cannot read ad_spots.json", e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		String path = exchange.getRequestURI().getPath();
		String answer;
		try {
			if (path.endsWith("/spot")) {
				answer = spot(params.getOrDefault("spotkey", ""));
			} else if (path.endsWith("/campaign")) {
				answer = campaign(params.getOrDefault("id", ""), params.getOrDefault("spotkey", ""));
			} else if (path.endsWith("/tracking")) {
				String event = new String(Base64.getDecoder().decode(params.getOrDefault("url", "")),
						StandardCharsets.UTF_8);
				TRACKED.add(event);
				System.out.println("ad server tracking " + event);
				StubServer.reply(exchange, 200, new JSONObject().put("result", true).put("error_code", 0).toString());
				return;
			} else {
				StubServer.reply(exchange, 404, "{}");
				return;
			}
		} catch (Exception e) {
			answer = error("bad request: " + e);
		}
		System.out.println("ad server " + path + " " + params + " -> " + answer);
		StubServer.reply(exchange, 200, answer);
	}

	private String spot(String spotkey) throws Exception {
		JSONObject spots = data.getJSONObject("spots");
		if (!spots.has(spotkey)) {
			return error("unknown spot " + spotkey);
		}
		if (spots.isNull(spotkey)) {
			return "";
		}
		JSONObject spot = spots.getJSONObject(spotkey);
		JSONArray names = spot.getJSONArray("entries");
		JSONArray entries = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			String name = names.getString(i);
			entries.put(new JSONObject().put("name", name).put("campaign", data.getJSONObject("campaigns").has(name)));
		}
		JSONArray fallback = spot.optJSONArray("fallback");
		return new JSONObject().put("result", true).put("error_code", 0).put("spotkey", spotkey)
				.put("entries", entries).put("fallback", fallback == null ? new JSONArray() : fallback).toString();
	}

	/** The campaign of that id; with no id, the spot's own campaign. */
	private String campaign(String id, String spotkey) throws Exception {
		if (id.isEmpty()) {
			JSONObject spot = data.getJSONObject("spots").optJSONObject(spotkey);
			id = spot == null ? "" : spot.optString("campaign");
		}
		JSONObject campaign = data.getJSONObject("campaigns").optJSONObject(id);
		if (campaign == null) {
			return error("no campaign for id '" + id + "', spot '" + spotkey + "'");
		}
		JSONObject reply = new JSONObject(campaign.toString()).put("id", id);
		return new JSONObject().put("result", true).put("error_code", 0).put("campaign", reply).toString();
	}

	private String error(String message) {
		try {
			return new JSONObject().put("result", false).put("error_code", data.optInt("not_found_error"))
					.put("message", message).toString();
		} catch (Exception e) {
			return "";
		}
	}
}
