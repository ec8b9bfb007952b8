/*
 * Touch handler for an ad image that dismisses the whole overlay when the touch lands near the
 * view's right edge and above its bottom strip.
 */
package com.talvetro.gamecenter.ad;

import android.view.MotionEvent;
import android.view.View;

import com.talvetro.gamecenter.pay.Logger;

final class AdCloseTouchListener implements View.OnTouchListener {

	private AdManager.AdDisplayHelper callback;
	
	private final AdOverlay overlay;
	
	AdCloseTouchListener(AdManager.AdDisplayHelper callback, AdOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// With a 400x300 view, a touch at (360, 100) passes (360 > 350, 100 < 250), dismisses and
		// consumes the event; any other touch returns false, so normal click handling still runs.
		if (event.getX() > v.getWidth() - 50 && event.getY() < v.getHeight() - 50) {
			overlay.dismissAll();
			Logger.debug("AdSupport", "click 2");
			return true;
		}
		return false;
	}
}
