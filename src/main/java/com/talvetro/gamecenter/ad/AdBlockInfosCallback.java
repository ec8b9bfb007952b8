/*
 * fetchAd decides whether a received group is shown at once as well as cached. A failed request is
 * only logged and leaves the existing cache untouched. The group is shown with the application
 * context from DGCInternal, not with the context this callback keeps for the cache.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;

import com.talvetro.gamecenter.bean.AdGroup;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

/**
 * The start-up ad group: cached for the next start, and shown now when no cached group was shown.
 * No group clears the cache.
 */
final class AdBlockInfosCallback implements RequestCallback {

	private final boolean fetchAd;

	private final DGCInternal internal;

	private final Context context;

	AdBlockInfosCallback(boolean fetchAd, DGCInternal internal, Context context) {
		this.fetchAd = fetchAd;
		this.internal = internal;
		this.context = context;
	}

	@Override
	public final void onSuccess(Object object) {
		AdGroup adgroup = (AdGroup) object;
		// A null result and a group without info both count as no group.
		if (adgroup == null || adgroup.info == null) {
			AdManager.clearAdGroupCache(context);
			return;
		}
		AdManager.saveAdGroupCache(adgroup, context);
		if (fetchAd) {
			AdManager.showAdGroup(internal.getAppContext(), adgroup);
		}
	}

	@Override
	public final void onFail(RequestError error) {
		Logger.debug("AdSupport", "fetchAdBlockInfos failed:" + error.message);
	}
}
