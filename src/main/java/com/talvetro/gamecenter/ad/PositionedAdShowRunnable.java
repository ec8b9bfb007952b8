package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shows a positioned ad once its window is added: it slides in from its edge (adLogoType 0 left,
 * 1 right, 2 top, 3 bottom) or, in the centre (-1), fades in.
 */
final class PositionedAdShowRunnable implements Runnable {

	private final int adLogoType;

	private final AdImageView imageView;

	private final Bitmap bitmap;

	PositionedAdShowRunnable(AdOverlay overlay, int adLogoType, AdImageView imageView, Bitmap bitmap, int x, int y) {
		this.adLogoType = adLogoType;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Animation animation;
		if (adLogoType == 0) {
			animation = new TranslateAnimation(-width, 0, 0, 0);
		} else if (adLogoType == 1) {
			animation = new TranslateAnimation(width, 0, 0, 0);
		} else if (adLogoType == 2) {
			animation = new TranslateAnimation(0, 0, -height, 0);
		} else if (adLogoType == 3) {
			animation = new TranslateAnimation(0, 0, height, 0);
		} else {
			animation = new AlphaAnimation(0f, 1f);
		}
		animation.setDuration(300);
		imageView.startAnimation(animation);
	}
}
