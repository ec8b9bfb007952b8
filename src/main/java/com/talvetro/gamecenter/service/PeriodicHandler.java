/*
 * Handler that runs service.onPeriodicCheck for each CHECK message and then reposts CHECK after
 * SkynetService.pollIntervalMillis. A single initial CHECK therefore keeps the check repeating,
 * and other messages are ignored.
 */
package com.talvetro.gamecenter.service;

import android.os.Handler;
import android.os.Message;

final class PeriodicHandler extends Handler {

	PeriodicHandler(SkynetService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case CHECK:
			service.onPeriodicCheck();
			sendEmptyMessageDelayed(CHECK, SkynetService.pollIntervalMillis);
			break;
		default:
			break;
		}

		super.handleMessage(msg);
	}

	static final int CHECK = 1;

	private SkynetService service;
}
