/*
 * Reads the SDK's per-device string settings from one private SharedPreferences file opened once
 * in the constructor; a missing key reads as an empty string, never null.
 */
package com.talvetro.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own settings on this device (for example "locale"), kept in private preferences.
 */
public class LocalSettings {

	private final SharedPreferences preferences;

	public LocalSettings(Context context) {
		preferences = context.getSharedPreferences("dgc_local_settings", Context.MODE_PRIVATE);
	}

	/** The stored value, or "" when there is none. */
	public String getString(String key) {
		return preferences.getString(key, "");
	}
}
