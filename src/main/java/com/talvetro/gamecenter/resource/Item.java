package com.talvetro.gamecenter.resource;

import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.lib.util.ParamCipher;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the mall with its billing params (ciphered JSON: codes and prices of the carrier
 * channels) and how many of it this player owns.
 */
public class Item implements Serializable {
	private static final long serialVersionUID = 1L;

	public PayableProduct product;

	public String params;

	public int itemCount;

	public String myId;

	/** The param of that key, "" when the params have none. */
	public String getParam(String key) {
		try {
			return new JSONObject(new ParamCipher("skynet_p").decrypt(params.trim())).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
