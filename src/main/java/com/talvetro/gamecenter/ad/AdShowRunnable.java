package com.talvetro.gamecenter.ad;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows a panel's image once its window is added: it fades in, and the overlay's close button shows.
 */
final class AdShowRunnable implements Runnable {

	private final AdOverlay overlay;

	private final ImageView imageView;

	AdShowRunnable(AdOverlay overlay, ImageView imageView) {
		this.overlay = overlay;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		imageView.startAnimation(fadeIn);
		if (overlay.closeButton != null) {
			overlay.closeButton.setVisibility(View.VISIBLE);
		}
	}
}
