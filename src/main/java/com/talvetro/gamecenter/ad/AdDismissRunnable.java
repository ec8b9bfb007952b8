/*
 * Runnable that dismisses the overlay's views and then stops tracking the overlay in
 * AdManager.activeViews.
 */
package com.talvetro.gamecenter.ad;

final class AdDismissRunnable implements Runnable {

	private final AdOverlay overlay;

	AdDismissRunnable(AdOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void run() {
		overlay.dismissAll();
		AdManager.activeViews.remove(overlay);
	}
}
