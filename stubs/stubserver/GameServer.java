/*
 * Stand-in for the game's server: login, order ids and payment confirmation, answered from what
 * each request sends.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GameServer implements HttpHandler {
	private static final String[] ORDER_FIELDS = { "r_amount", "r_role_id", "r_server_id", "r_product_id",
			"r_product_name", "r_product_type", "r_product_count" };
	private final Map<String, String> pids = new HashMap<String, String>();
	private final Set<String> orders = ConcurrentHashMap.newKeySet();
	private final AtomicInteger nextPid = new AtomicInteger(100001);
	private final AtomicInteger nextOrder = new AtomicInteger(1);

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		JSONObject answer = new JSONObject();
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/login")) {
				login(params, answer);
			} else if (path.endsWith("/order")) {
				order(params, answer);
			} else if (path.endsWith("/payment")) {
				payment(params, answer);
			} else {
				StubServer.reply(exchange, 404, "{}");
				return;
			}
		} catch (Exception e) {
			fail(answer, "bad request: " + e);
		}
		System.out.println("game server " + exchange.getRequestURI().getPath() + " " + params + " -> " + answer);
		StubServer.reply(exchange, 200, answer.toString());
	}

	/** A game pid for the platform user; a request without token is refused. */
	private void login(Map<String, String> params, JSONObject answer) throws Exception {
		JSONObject login = new JSONObject(params.getOrDefault("rsdk_param", "{}"));
		String token = login.optString("r_token");
		String platformUser = login.optString("r_sdkserver_name") + ":" + login.optString("r_pid");
		if (token.isEmpty() || login.optString("r_pid").isEmpty()) {
			fail(answer, "no token");
			return;
		}
		String pid;
		synchronized (pids) {
			pid = pids.computeIfAbsent(platformUser, user -> String.valueOf(nextPid.getAndIncrement()));
		}
		answer.put("status", "ok");
		answer.put("pid", pid);
		answer.put("pid_prefix", login.optString("r_sdkserver_name") + "_");
		answer.put("user_type", login.optString("r_userType"));
	}

	/** A new order id each time; refused when a field is missing. */
	private void order(Map<String, String> params, JSONObject answer) throws Exception {
		for (String field : ORDER_FIELDS) {
			if (params.getOrDefault(field, "").isEmpty()) {
				fail(answer, "missing " + field);
				return;
			}
		}
		String orderId = "GO" + System.currentTimeMillis() + "-" + nextOrder.getAndIncrement();
		orders.add(orderId);
		answer.put("status", "ok");
		answer.put("order_id", orderId);
	}

	/** ok only for a purchase record whose developerPayload names an order issued here. */
	private void payment(Map<String, String> params, JSONObject answer) throws Exception {
		JSONObject purchase = new JSONObject(params.getOrDefault("data", "{}"));
		if (orders.contains(purchase.optString("developerPayload"))) {
			answer.put("status", "ok");
		} else {
			fail(answer, "unknown order");
		}
	}

	private static void fail(JSONObject answer, String msg) {
		try {
			answer.put("status", "fail");
			answer.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
