/*
 * Runnable that only asks the overlay to dismiss; unlike AdDismissRunnable, it leaves
 * AdManager.activeViews unchanged.
 */
package com.talvetro.gamecenter.ad;

final class AdHideRunnable implements Runnable {

	private AdManager.AdDisplayHelper callback;

	private final AdOverlay overlay;

	AdHideRunnable(AdManager.AdDisplayHelper callback, AdOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void run() {
		overlay.dismissAll();
	}
}
