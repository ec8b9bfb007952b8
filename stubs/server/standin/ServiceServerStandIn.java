package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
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
public class ServiceServerStandIn extends GameCenterStandIn {
	private final String baseUrl;
	private final File files;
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
			else answer(exchange, 200, config);
		});
		http.route("/service/poll", exchange -> {
			take(exchange);
			synchronized (messages) {
				answer(exchange, 200, "{\"messages\":" + new JSONArray(messages) + "}");
				messages.clear();
			}
		});
		for (String path : new String[] { "/service/checkpoint", "/statistics/download", "/statistics/promote", "/statistics/push" }) {
			http.route(path, exchange -> {
				take(exchange);
				answer(exchange, 200, "{}");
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
}
