package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.view.View;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.pay.Logger;

final class AdPanelClickListener implements View.OnClickListener {

	private AdManager.AdDisplayHelper callback;

	private final AdOverlay overlay;

	private final Ad ad;
	
	private final String placement;
	
	private final Activity activity;
	
	private final boolean skipClose;

	AdPanelClickListener(AdManager.AdDisplayHelper callback, AdOverlay overlay, Ad ad, String placement, Activity activity, boolean skipClose) {
		this.overlay = overlay;
		this.ad = ad;
		this.placement = placement;
		this.activity = activity;
		this.skipClose = skipClose;
	}

	@Override
	public final void onClick(View v) {
		// Dismissal is only posted to the main thread, so handleAdClick starts while the overlay
		// views are still attached. skipClose is passed on unchanged.
		overlay.dismissAll();
		AdManager.handleAdClick(ad, placement, activity, skipClose);
		Logger.debug("AdSupport", "click 1");
	}
	
}
