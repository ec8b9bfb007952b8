package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.resource.DGCInternal;

/**
 * Counts the ad shows on this device; the count goes with the start-up ad request.
 */
final class AdStats {

	private static final String showTimesKey = "ad_show_times";

	static int getShowTimes() {
		return (int) DGCInternal.getInstance().getLong(showTimesKey);
	}

	/** One more show: of the ad of that id, of a promotion page, or "-1" when all were installed. */
	static void record(String adId) {
		Logger.debug("AdSupport", "record show:" + adId);
		DGCInternal internal = DGCInternal.getInstance();
		internal.putLong(showTimesKey, internal.getLong(showTimesKey) + 1);
	}
}
