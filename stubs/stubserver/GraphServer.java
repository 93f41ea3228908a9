/*
 * Stand-in for the Graph API of the sign-in service: /me gives the asked fields of the token's
 * user, /me/friends that user's friends in pages, from the users in graph_users.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphServer implements HttpHandler {
	/** Friends per page. */
	private static final int PAGE = 2;
	private final Map<String, JSONObject> byToken = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> byId = new HashMap<String, JSONObject>();

	public GraphServer() {
		try (InputStream in = GraphServer.class.getResourceAsStream("graph_users.json")) {
			JSONArray users = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				byId.put(user.getString("id"), user);
				if (user.has("token")) {
					byToken.put(user.getString("token"), user);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read graph_users.json", e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		String path = exchange.getRequestURI().getPath();
		JSONObject user = byToken.get(params.get("access_token"));
		String answer;
		int status = 200;
		try {
			if (user == null) {
				status = 400;
				answer = error("Invalid OAuth access token.", 190);
			} else if (path.endsWith("/me/friends")) {
				answer = friends(exchange, path, params, user).toString();
			} else if (path.endsWith("/me")) {
				answer = fields(user, fieldsAsked(params)).toString();
			} else {
				status = 404;
				answer = error("Unknown path " + path, 2500);
			}
		} catch (Exception e) {
			status = 400;
			answer = error("bad request: " + e, 100);
		}
		System.out.println("graph " + path + " " + params + " -> " + status + " " + answer);
		StubServer.reply(exchange, status, answer);
	}

	/** The fields parameter; id and name when none is asked. */
	private static String fieldsAsked(Map<String, String> params) {
		String fields = params.get("fields");
		return fields == null || fields.isEmpty() ? "id,name" : fields;
	}

	/** The asked fields the user has; picture as picture.data.url. */
	private static JSONObject fields(JSONObject user, String fields) throws Exception {
		JSONObject answer = new JSONObject();
		for (String field : fields.split(",")) {
			field = field.trim();
			if (!user.has(field) || field.equals("token") || field.equals("friends")) {
				continue;
			}
			if (field.equals("picture")) {
				// Only data.url here; the Graph API's picture data also holds height, width and
				// is_silhouette.
				answer.put("picture", new JSONObject().put("data", new JSONObject().put("url", user.get("picture"))));
			} else {
				answer.put(field, user.get(field));
			}
		}
		return answer;
	}

	/** One page of friends from offset; paging.next leads to the following page on this host. */
	private JSONObject friends(HttpExchange exchange, String path, Map<String, String> params, JSONObject user)
			throws Exception {
		JSONArray ids = user.optJSONArray("friends");
		int count = ids == null ? 0 : ids.length();
		int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
		String fields = fieldsAsked(params);
		JSONArray data = new JSONArray();
		for (int i = offset; i < Math.min(count, offset + PAGE); i++) {
			data.put(fields(byId.get(ids.getString(i)), fields));
		}
		JSONObject paging = new JSONObject();
		if (offset + PAGE < count) {
			paging.put("next", "http://" + exchange.getRequestHeaders().getFirst("Host") + path + "?access_token="
					+ URLEncoder.encode(params.get("access_token"), "UTF-8") + "&fields="
					+ URLEncoder.encode(fields, "UTF-8") + "&offset=" + (offset + PAGE));
		}
		// No summary here; the Graph API adds summary.total_count to the friends list.
		return new JSONObject().put("data", data).put("paging", paging);
	}

	private static String error(String message, int code) {
		try {
			return new JSONObject().put("error",
					new JSONObject().put("message", message).put("type", "OAuthException").put("code", code))
					.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
