/*
 * Logs a crash line and the stack trace for an uncaught exception, then forwards it to whatever
 * default handler existed when this handler was constructed.
 */
package com.talvetro.gamecenter.service;

import android.util.Log;

final class CrashLogger implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	CrashLogger(SkynetService service) {
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		Log.e("SkynetService", "SkynetService crashed!");
		ex.printStackTrace();
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

}
