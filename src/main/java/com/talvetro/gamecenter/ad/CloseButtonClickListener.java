package com.talvetro.gamecenter.ad;

import android.view.View;
import android.view.ViewGroup;

/**
 * The close button of a fullscreen ad: tells the overlay's close listener, then removes the ad.
 */
final class CloseButtonClickListener implements View.OnClickListener {

	private final AdOverlay overlay;

	private final ViewGroup contentView;

	CloseButtonClickListener(AdOverlay overlay, ViewGroup contentView) {
		this.overlay = overlay;
		this.contentView = contentView;
	}

	@Override
	public final void onClick(View v) {
		if (overlay.closeListener != null) {
			overlay.closeListener.onClick(v);
		}
		overlay.removeView(contentView);
	}
}
