package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the game center's server stand-ins (the servers can't be had here), each a part of
 * {@link HttpStandIn}: keeps every request it got and answers JSON.
 */
abstract class GameCenterStandIn {
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** The requests so far, each as "path?query" with the POST body as its query. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** Keeps the request and gives its query (the POST body), null when it has none. */
	String take(HttpExchange exchange) throws IOException {
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(HttpStandIn.body(exchange), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestURI().getPath().substring(1) + "?" + (query == null ? "" : query));
		return query;
	}

	static void answer(HttpExchange exchange, int status, String json) throws IOException {
		HttpStandIn.reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}
}
