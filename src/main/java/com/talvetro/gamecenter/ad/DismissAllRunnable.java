package com.talvetro.gamecenter.ad;

import android.view.View;

final class DismissAllRunnable implements Runnable {

	private final AdOverlay overlay;

	DismissAllRunnable(AdOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void run() {
		synchronized (overlay.views) {
			for (View view : overlay.views) {
				if (view.getParent() != null) {
					overlay.windowManager.removeView(view);
				}
			}
			overlay.views.clear();
		}
	}
}
