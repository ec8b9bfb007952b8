package com.talvetro.gamecenter;

import android.app.Activity;

// The game center's facade for the game.
public class DGC {
	private static DGCSettings sSettings;
	private static DGCDelegate sDelegate;
	private static Activity sCurrentActivity;

	public static void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		sSettings = settings;
		sDelegate = delegate;
		sCurrentActivity = activity;
	}

	public static void setCurrentActivity(Activity activity) {
		sCurrentActivity = activity;
	}

	public static void endSession() {
		sCurrentActivity = null;
	}

	public static void showMall() {
	}

	public static void showExitGameAlert() {
	}

	public static void showOnlineDashboard() {
	}
}
