/*
 * Request callback that takes the returned Ads and starts them on DGCInternal's current activity
 * with autoShow set to true; a failure is only logged.
 */
package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.resource.Ads;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class JcAdCallback implements RequestCallback {
	
	private final String placement;
	
	JcAdCallback(String placement) {
		this.placement = placement;
	}

	@Override
	public final void onSuccess(Object object) {
		// The result is cast without a null or type check, and the activity is read when the
		// response arrives, not when the request was made.
		AdManager.startAdForActivity((Ads) object, placement, DGCInternal.getInstance().getCurrentActivity(), true);
	}

	@Override
	public final void onFail(RequestError error) {
		Logger.debug("AdSupport", "retrieveJcAd failed");
	}
	
}
