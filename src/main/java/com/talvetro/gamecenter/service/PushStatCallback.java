/*
 * Logs success or failure of a push statistics request with the bean's mid and event_type, under
 * the statistics tag shared with PromoteStatCallback. The response and the error are never
 * inspected, so the outcome only reaches the log.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestCallback;

final class PushStatCallback implements RequestCallback {

	PushStatCallback(SkynetService service, StatisticsPush bean) {
		this.bean = bean;
	}

	@Override
	public final void onSuccess(Object object) {
		Logger.debug(PromoteStatCallback.STATISTICS, "statistics  push mid " + bean.mid + " type " + bean.event_type + " post suc");
	}

	@Override
	public final void onFail(RequestError error) {
		Logger.debug(PromoteStatCallback.STATISTICS, "statistics  push mid " + bean.mid + " type " + bean.event_type + " post failed");
	}

	private SkynetService service;
	private final StatisticsPush bean;
}
