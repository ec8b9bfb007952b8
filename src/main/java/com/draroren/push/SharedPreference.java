package com.draroren.push;

import android.content.Context;

public class SharedPreference {
	private static final String PREFS_NAME = "push";

	public static void setLong(Context context, String key, long value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0);
	}
}
