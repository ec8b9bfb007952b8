package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;

final class ImageUtils {

	static Bitmap resize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Scales by 1.5, for screens of 1.3 times the base density and more. */
	static Bitmap scaleUp(Bitmap bitmap) {
		return resize(bitmap, bitmap.getWidth() * 3 / 2, bitmap.getHeight() * 3 / 2);
	}
}
