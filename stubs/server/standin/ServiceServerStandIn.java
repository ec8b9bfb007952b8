package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game center's service server (it can't be had here), a part of {@link HttpStandIn}
 * reached through DgcConfig's base URL setting. It answers the download service's configuration
 * request with what a test puts in (404 while there is none) and each poll with the push messages put
 * in since the last one, takes the checkpoints and the download, promote and push statistics, keeps
 * every request it got, and hosts the APK files under apk/. A file under apk/held/ is sent up to its
 * middle, and the rest only once the test releases it.
 */
public class ServiceServerStandIn {
	private final String baseUrl;
	private final File files;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());
	private volatile CountDownLatch held = new CountDownLatch(0);
	private volatile String config;

	public ServiceServerStandIn(HttpStandIn http, File files) {
		this.baseUrl = http.baseUrl();
		this.files = files;
		http.serveFiles("/apk/", files);
		http.route("/apk/held/", exchange -> {
			CountDownLatch latch = held;
			byte[] data = Files.readAllBytes(new File(files, exchange.getRequestURI().getPath().substring(10)).toPath());
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data, 0, data.length / 2);
				out.flush();
				latch.await(10, TimeUnit.SECONDS);
				out.write(data, data.length / 2, data.length - data.length / 2);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		});
		http.route("/service/config", exchange -> {
			take(exchange);
			if (config == null) HttpStandIn.reply(exchange, 404, "text/plain", new byte[0]);
			else answer(exchange, config);
		});
		http.route("/service/poll", exchange -> {
			take(exchange);
			synchronized (messages) {
				answer(exchange, "{\"messages\":" + new JSONArray(messages) + "}");
				messages.clear();
			}
		});
		for (String path : new String[] { "/service/checkpoint", "/statistics/download", "/statistics/promote", "/statistics/push" }) {
			http.route(path, exchange -> {
				take(exchange);
				answer(exchange, "{}");
			});
		}
	}

	/** The configuration that service/config answers. */
	public void config(String json) {
		config = json;
	}

	/** Push messages for the next poll. */
	public void push(JSONObject... pushed) {
		messages.addAll(List.of(pushed));
	}

	/**
	 * Hosts an APK file of that many random bytes and gives its URL. A held one stops at its middle
	 * until release(), as do the held files asked for until then.
	 */
	public String apk(String name, int size, boolean hold) throws IOException {
		if (hold) held = new CountDownLatch(1);
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(new File(files, name).toPath(), data);
		return baseUrl + (hold ? "apk/held/" : "apk/") + name;
	}

	/** Sends the rest of the held files. */
	public void release() {
		held.countDown();
	}

	/** The requests so far, each as "path?query" with the POST body as its query. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void take(HttpExchange exchange) throws IOException {
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(HttpStandIn.body(exchange), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestURI().getPath().substring(1) + "?" + (query == null ? "" : query));
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		HttpStandIn.reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}
}
