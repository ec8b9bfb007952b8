/*
 * Receives the outcome of the serviceUpdateCheckpoint request and writes a debug log line on
 * success or on failure, but only when DgcConfig.debugEnabled is set. Neither path reads the
 * response or the error or changes any service state.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestCallback;

final class CheckpointCallback implements RequestCallback {
	CheckpointCallback(SkynetService service) {
	}

	@Override
	public final void onSuccess(Object object) {
        if(DgcConfig.debugEnabled)
		Logger.debug("SkynetService", "serviceUpdateCheckpoint post suc");
	}

	@Override
	public final void onFail(RequestError error) {
        if(DgcConfig.debugEnabled)
		Logger.debug("SkynetService", "serviceUpdateCheckpoint post failed");
	}

	private SkynetService service;
}
