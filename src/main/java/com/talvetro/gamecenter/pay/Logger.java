package com.talvetro.gamecenter.pay;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** Data that a payment sends, for the log. */
	public static void logData(String tag, String data) {
		Log.d(tag, data);
	}

	public static void logFailure(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void logError(String tag, String msg, Throwable error) {
		Log.e(tag, String.valueOf(msg), error);
	}

	public static void trace(String tag, String msg) {
		Log.v(tag, msg);
	}
}
