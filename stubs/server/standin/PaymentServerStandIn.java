package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game center's payment server (it can't be had here), a part of {@link HttpStandIn}
 * reached through DgcConfig's base URL setting. It answers the product list with the items that a
 * test puts in (JSON keys are the SDK beans' field names), takes the orders (or refuses them when a
 * test says so), and keeps every request it got.
 */
public class PaymentServerStandIn {
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private volatile JSONArray items = new JSONArray();
	private volatile int orderStatus = 200;

	public PaymentServerStandIn(HttpStandIn http) {
		http.route("/payment/products", exchange -> {
			take(exchange);
			answer(exchange, 200, "{\"items\":" + items + "}");
		});
		http.route("/payment/order", exchange -> {
			take(exchange);
			answer(exchange, orderStatus, "{}");
		});
	}

	/** The items that payment/products hands out. */
	public void products(JSONObject... products) {
		items = new JSONArray(List.of(products));
	}

	/** Refuses the orders from now on (HTTP 500). */
	public void refuseOrders() {
		orderStatus = 500;
	}

	/** The requests so far, each as "path?query" with the POST body (decoded) as its query. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void take(HttpExchange exchange) throws IOException {
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(HttpStandIn.body(exchange), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestURI().getPath().substring(1) + "?" + URLDecoder.decode(String.valueOf(query), StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		HttpStandIn.reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}
}
