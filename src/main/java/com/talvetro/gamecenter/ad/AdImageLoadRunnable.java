/*
 * Runnable that starts loading an ad's image through AdManager and wires the result to the display
 * helper via AdImageCallback.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;

import com.talvetro.gamecenter.resource.Ad;

final class AdImageLoadRunnable implements Runnable {

    private final Ad ad;
    
    private final AdManager.AdDisplayHelper callback;

    private final Context context;
    
    AdImageLoadRunnable(Ad adInfo, Context context, AdManager.AdDisplayHelper callback) {
        this.ad = adInfo;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A new callback is made on each run, so each run reports its result to the helper on its
        // own.
        AdManager.loadAdImage(ad, new AdImageCallback(this, callback, ad));
    }
}
