package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.view.View;

import com.talvetro.gamecenter.resource.Ad;

final class AdShowClickListener implements View.OnClickListener {

	private final AdOverlay overlay;

	private final Ad ad;
	
	private final String placement;
	
	private final Activity activity;
	
	private final boolean skipClose;

	AdShowClickListener(AdOverlay overlay, Ad ad, String placement, Activity activity, boolean skipClose) {
		this.overlay = overlay;
		this.ad = ad;
		this.placement = placement;
		this.activity = activity;
		this.skipClose = skipClose;
	}

	@Override
	public final void onClick(View v) {
		// Dismissal is only queued on the main thread, so the overlay views are still attached
		// while handleAdClick runs.
		overlay.dismissAll();
		AdManager.handleAdClick(ad, placement, activity, skipClose);
	}
}
