/*
 * Image-load callback that routes the result to the display helper: a loaded bitmap is shown with
 * its ad, and an empty result is reported as a picture failure.
 */
package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;

import com.talvetro.gamecenter.resource.Ad;

final class AdImageCallback implements AdManager.PicCallback {
    
    private final Ad ad;
    
    private final AdManager.AdDisplayHelper callback;
    
    private AdImageLoadRunnable owner;
    
    AdImageCallback(AdImageLoadRunnable owner, AdManager.AdDisplayHelper callback, Ad adInfo) {
        this.callback = callback;
        this.ad = adInfo;
    }

    @Override
    public final void onLoaded(Bitmap bmp) {
        // The helper receives the ad captured at construction together with the bitmap.
        callback.showAd(ad, bmp);
    }

    @Override
    public final void onEmpty() {
        callback.onPicFailed();
    }
}
