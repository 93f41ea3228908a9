/*
 * Stand-in: one HTTP server process on this machine for the servers that can't be had here: the
 * game's server (/game), the Graph API (/graph) and the ad server (/ad). Its port is the one the
 * game's settings name.
 */
package stubserver;

import com.peltetra.framework.Wrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Binds a localhost server once, routing /game, /graph and /ad to their handlers on a cached
 * thread pool; handlers call params, which drains the request body, so once per exchange, with
 * body fields overwriting same-named query fields, then reply to send JSON with its exact length.
 */
public class StubServer {
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on port " + port());
	}

	/** The port of the servers in the game's settings. */
	public static int port() throws IOException {
		return new URL(Wrapper.getDeveloperInfo().get("oauthLoginServer")).getPort();
	}

	/** Starts the server once; a server already up on the port is taken as this one. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", port()), 0);
		} catch (BindException e) {
			System.out.println("stub server: port " + port() + " is in use, taken as the stub server");
			return;
		}
		server.createContext("/game", new GameServer());
		server.createContext("/graph", new GraphServer());
		server.createContext("/ad", new AdServer());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The query's and the form body's fields. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		for (String part : new String[] { query, body.toString(StandardCharsets.UTF_8) }) {
			if (part == null || part.isEmpty()) {
				continue;
			}
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}

	public static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
