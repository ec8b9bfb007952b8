/*
 * Click handler that asks the overlay to dismiss and then passes the ad, placement, activity and
 * autoShow flag to AdManager.handleAdClick; because dismissal is only posted, click handling
 * begins while the overlay is still attached.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.view.View;

import com.talvetro.gamecenter.resource.Ad;

final class AdShowClickListener implements View.OnClickListener {

	private final AdOverlay overlay;

	private final Ad ad;
	
	private final String placement;
	
	private final Activity activity;
	
	private final boolean autoShow;

	AdShowClickListener(AdOverlay overlay, Ad ad, String placement, Activity activity, boolean autoShow) {
		this.overlay = overlay;
		this.ad = ad;
		this.placement = placement;
		this.activity = activity;
		this.autoShow = autoShow;
	}

	@Override
	public final void onClick(View v) {
		overlay.dismissAll();
		AdManager.handleAdClick(ad, placement, activity, autoShow);
	}
}
