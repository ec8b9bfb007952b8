package com.talvetro.gamecenter.ad;

import android.view.View;

final class RemoveViewRunnable implements Runnable {

	private final AdOverlay overlay;

	private final View view;

	RemoveViewRunnable(AdOverlay overlay, View view) {
		this.overlay = overlay;
		this.view = view;
	}

	@Override
	public final void run() {
		synchronized (overlay.views) {
			// A view whose window went with its activity has no parent left to leave.
			if (overlay.views.remove(view) && view.getParent() != null) {
				overlay.windowManager.removeView(view);
			}
		}
	}
}
