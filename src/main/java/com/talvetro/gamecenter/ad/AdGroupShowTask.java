/*
 * When run, asks AdManager to load the ad's image; a loaded bitmap goes to displayAdViewFlagged
 * with the group's id, and an ad with no image is only logged. The image arrives through a
 * callback, so the target activity is chosen only once loading ends.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.talvetro.gamecenter.bean.AdGroup;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.DGCInternal;

/**
 * Loads the image of a group's ad (off the main thread), then shows the ad on the current activity
 * under the group's id. isGrowShowAdgroup is the ad's autoShow.
 */
final class AdGroupShowTask implements Runnable {

	private final Ad ad;

	private final boolean isGrowShowAdgroup;

	private final AdGroup adgroup;

	AdGroupShowTask(Ad ad, Context context, boolean isGrowShowAdgroup, boolean isAd, AdGroup adgroup) {
		this.ad = ad;
		this.isGrowShowAdgroup = isGrowShowAdgroup;
		this.adgroup = adgroup;
	}

	@Override
	public final void run() {
		AdManager.loadAdImage(ad, new AdManager.PicCallback() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				// The game may have ended its session while the image loaded.
				Activity activity = DGCInternal.getInstance().getCurrentActivity();
				// Looked up inside the callback rather than in run, so the ad goes to whatever
				// activity is current when the image arrives, or nowhere after endSession.
				if (activity != null) {
					AdManager.displayAdViewFlagged(activity, ad, bitmap, isGrowShowAdgroup, adgroup.groupId);
				}
			}

			@Override
			public void onEmpty() {
				Logger.debug("AdSupport", "no image for ad " + ad.id);
			}
		});
	}
}
