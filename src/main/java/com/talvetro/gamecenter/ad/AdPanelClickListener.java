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
	
	private final boolean autoShow;

	AdPanelClickListener(AdManager.AdDisplayHelper callback, AdOverlay overlay, Ad ad, String placement, Activity activity, boolean autoShow) {
		this.overlay = overlay;
		this.ad = ad;
		this.placement = placement;
		this.activity = activity;
		this.autoShow = autoShow;
	}

	@Override
	public final void onClick(View v) {
		// Dismissal is only posted to the main thread, so handleAdClick starts while the overlay
		// views are still attached. autoShow is passed on unchanged.
		overlay.dismissAll();
		AdManager.handleAdClick(ad, placement, activity, autoShow);
		Logger.debug("AdSupport", "click 1");
	}
	
}
