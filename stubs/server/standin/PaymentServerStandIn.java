package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game center's payment server (it can't be had here), a part of {@link HttpStandIn}
 * reached through DgcConfig's base URL setting. It answers the product list with the items that a
 * test puts in (JSON keys are the SDK beans' field names), takes the orders (or refuses them when a
 * test says so), and keeps every request it got.
 */
public class PaymentServerStandIn extends GameCenterStandIn {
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

	/** The requests so far, each as "path?query" with the POST body (decoded) as its query. */
	@Override
	public List<String> requests() {
		List<String> decoded = new ArrayList<String>();
		for (String request : super.requests()) {
			decoded.add(URLDecoder.decode(request, StandardCharsets.UTF_8));
		}
		return decoded;
	}

	/** Refuses the orders from now on (HTTP 500). */
	public void refuseOrders() {
		orderStatus = 500;
	}
}
