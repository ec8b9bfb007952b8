package com.talvetro.gamecenter.ad;

import android.view.View;
import android.view.WindowManager;

final class AddViewRunnable implements Runnable {

	private final AdOverlay overlay;

	private final View view;

	private final WindowManager.LayoutParams params;

	AddViewRunnable(AdOverlay overlay, View view, WindowManager.LayoutParams params) {
		this.overlay = overlay;
		this.view = view;
		this.params = params;
	}

	@Override
	public final void run() {
		// The window is added only while the activity still has one; otherwise the ad is dropped.
		synchronized (overlay.views) {
			try {
				overlay.windowManager.addView(view, params);
				overlay.views.add(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
