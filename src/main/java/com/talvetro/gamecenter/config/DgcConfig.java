package com.talvetro.gamecenter.config;

import android.content.Context;

/**
 * The SDK's settings.
 */
public class DgcConfig {

	/** The game's id on the game center: the key it starts DGC with. */
	public static String appIdB = "";

	public static boolean debugEnabled = false;

	/** The SDK's version; its resources are in assets/skynet/<version>/android_res. */
	public static String sdkVersionFull = "1.0.0";

	/** Base URL of the game-center API; relative request paths resolve against it. */
	public static String serverBaseUrl = "http://127.0.0.1:8080/";

	/** The display's scale factor (1.0 at 160 dpi). */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** Pixels per inch. */
	public static double getScaledSize(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
