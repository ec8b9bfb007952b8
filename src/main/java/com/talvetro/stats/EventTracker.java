/*
 * Builds each event's parameter map from the caller's values plus event_id and hands it to
 * HttpRequests.request with a null callback, so no result reaches the caller.
 */
package com.talvetro.stats;

import com.talvetro.lib.internal.HttpRequests;

import java.util.HashMap;

/** The game center's event statistics: each event is a post to the game center, fire and forget. */
public class EventTracker {

	public static void track(String id) {
		trackWithParams(id, new HashMap<String, String>());
	}

	public static void trackWithParams(String id, HashMap<String, String> values) {
		// Copying leaves the caller's map unchanged, and event_id goes in last, so it replaces any
		// caller entry of that name.
		HashMap<String, Object> params = new HashMap<String, Object>(values);
		params.put("event_id", id);
		HttpRequests.request("POST", "statistics/event", params, 256, 0, null);
	}
}
