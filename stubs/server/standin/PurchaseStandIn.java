package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the purchase (bill) server that EzAndroidPurchase posts its JSON requests to (it
 * can't be had here): its part of {@link HttpStandIn}, at /bill.etz. It finds the product asked
 * for and opens orders, but answers UNPAID: a bill certification is always refused.
 */
public class PurchaseStandIn {
	/** The error code of a refused certification: nothing was paid. */
	public static final int NOT_PAID = 1;
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final AtomicLong orders = new AtomicLong();

	public PurchaseStandIn(HttpStandIn http) {
		http.route("/bill.etz", exchange -> {
			JSONObject reply = new JSONObject();
			try {
				JSONObject request = new JSONObject(new String(HttpStandIn.body(exchange), StandardCharsets.UTF_8));
				String kind = request.getString("etzRequest");
				requests.add(kind);
				if (kind.equals("reqProductInfo")) {
					reply.put("etzResult", "resSuccess")
							.put("product_Key", request.getLong("service_NO") + "-" + request.getString("external_ID"))
							.put("product_APP_ID", "APP" + request.getLong("service_NO"));
				} else if (kind.equals("reqOrder")) {
					reply.put("etzResult", "resSuccess").put("order_NO", orders.incrementAndGet());
				} else {
					reply.put("etzResult", "resError").put("etzErrorMessage", String.valueOf(NOT_PAID));
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			HttpStandIn.reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The kinds of request (etzRequest) received so far, in order. */
	public List<String> requests() {
		return requests;
	}
}
