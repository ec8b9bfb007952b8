package com.talvetro.gamecenter.ad;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows a panel's image once its window is added: it fades in.
 */
final class AdShowRunnable implements Runnable {

	private final ImageView imageView;

	AdShowRunnable(AdOverlay overlay, ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		imageView.startAnimation(fadeIn);
	}
}
