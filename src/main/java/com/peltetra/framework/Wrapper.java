/*
 * Reads the game's settings from a classpath properties file and does the framework's HTTP. fetch
 * is the blocking request that both post and the ad server client use. post wraps it in a new
 * thread, form-encodes a field table and brings the outcome back to the main thread through
 * PluginWrapper. Both reduce every failure to a null body, which post turns into onError.
 */
package com.peltetra.framework;

import com.peltetra.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class Wrapper {
	/** The game's settings file, shipped with the code. */
	private static final String DEVELOPER_INFO = "/developer_info.properties";
	private static Hashtable<String, String> sDeveloperInfo;

	/**
	 * The game's settings, read once. Every caller gets the same table.
	 */
	public static synchronized Hashtable<String, String> getDeveloperInfo() {
		// The check and store run under the class lock, so concurrent first callers load the file
		// once. A failed load isn't cached, so the next call tries again.
		if (sDeveloperInfo == null) {
			Properties properties = new Properties();
			try (InputStream in = Wrapper.class.getResourceAsStream(DEVELOPER_INFO)) {
				properties.load(in);
			} catch (Exception e) {
				// A missing file makes getResourceAsStream give null, load then throws, and
				// callers get this unchecked exception.
				throw new IllegalStateException("cannot read " + DEVELOPER_INFO, e);
			}
			Hashtable<String, String> info = new Hashtable<String, String>();
			for (String key : properties.stringPropertyNames()) {
				info.put(key, properties.getProperty(key));
			}
			sDeveloperInfo = info;
		}
		return sDeveloperInfo;
	}

	/** The order URL of an SDK server, set as "<serverName>_r_order_url". */
	public static String getSDKParm_r_order_url(String serverName) {
		// For example, "google" reads google_r_order_url; the result is null when that key is
		// unset.
		return getDeveloperInfo().get(serverName + "_r_order_url");
	}

	/**
	 * POSTs the fields, form-encoded, off the main thread. The listener hears on the main thread:
	 * onResponse with the body of a 200 reply, onError on anything else.
	 */
	static void post(final String url, final Map<String, String> fields, final SdkHttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> field : fields.entrySet()) {
						// For example, {a="x y", b="1"} becomes a=x+y&b=1, in Hashtable order,
						// which is unspecified.
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(field.getValue(), "UTF-8"));
					}
					body = fetch(url, form.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String response = body;
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							listener.onError();
						} else {
							listener.onResponse(response);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * A blocking request: a GET, or a form POST when form isn't null. Gives the body of a 200
	 * reply, else null.
	 */
	public static String fetch(String url, String form) {
		String body = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after ten seconds, and the resulting exception
			// ends as a null body.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			// Any status other than 200, including other 2xx codes, yields null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try (InputStream in = connection.getInputStream()) {
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						data.write(buffer, 0, n);
					}
					body = data.toString("UTF-8");
				}
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
}
