/*
 * Logs, under the statistics tag, whether a promote statistics request for the bean's aid and
 * event_type succeeded or failed. The response object and the error are not inspected.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.bean.StatisticsPromote;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestCallback;

final class PromoteStatCallback implements RequestCallback {
	PromoteStatCallback(SkynetService service, StatisticsPromote bean) {
		this.bean = bean;
	}

	@Override
	public final void onSuccess(Object object) {
		Logger.debug(STATISTICS, "statistics promote aid " + bean.aid + " type " + bean.event_type + " post suc");
	}

	@Override
	public final void onFail(RequestError error) {
		Logger.debug(STATISTICS, "statistics promote aid " + bean.aid + " type " + bean.event_type + " post failed");
	}

	private SkynetService service;
	private final StatisticsPromote bean;

	/**
	 * Shared log tag, also used by PushStatCallback.
	 */
	static final String STATISTICS = "statistics";
}
