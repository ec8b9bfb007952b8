package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.HttpRequests;
import com.talvetro.lib.internal.RequestCallback;

import java.util.HashMap;

import org.json.JSONObject;

/** The order of a paid product, posted to the game center. */
public class PaymentOrder {

	public static void create(int channelId, int status, float price, float priceSent, HashMap<String, Object> extras,
			RequestCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel_id", channelId);
		params.put("status", status);
		params.put("price", price);
		params.put("price_sent", priceSent);
		params.put("extras", new JSONObject(extras).toString());
		HttpRequests.request("POST", "payment/order", params, 256, 0, callback);
	}
}
