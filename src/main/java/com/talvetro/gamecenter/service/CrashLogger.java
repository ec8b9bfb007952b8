package com.talvetro.gamecenter.service;

import android.util.Log;

final class CrashLogger implements Thread.UncaughtExceptionHandler {

	CrashLogger(SkynetService service) {
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		Log.e("SkynetService", "SkynetService crashed!");
		ex.printStackTrace();
	}

}
