/*
 * Click handler that reports an ad event with code 7 for this ad's id and placement through
 * DGCInternal; it neither dismisses anything nor opens the ad.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.DGCInternal;

final class AdClickListener implements View.OnClickListener {

	private final Ad ad;
	
	private final DGCInternal internal;
	
	private final String placement;
	
	AdClickListener(DGCInternal internal, Ad ad, String placement) {
		this.internal = internal;
		this.ad = ad;
		this.placement = placement;
	}

	@Override
	public final void onClick(View v) {
		internal.reportAdEvent(ad.id, placement, 7);
	}
}
