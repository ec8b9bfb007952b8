/*
 * Runnable that delivers a bitmap result to a PicCallback on whatever thread runs it: onLoaded for
 * a bitmap, onEmpty for null, and nothing at all when the callback is null.
 */
package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;

final class BitmapCallbackRunnable implements Runnable {
    
    private final AdManager.PicCallback callback;
    
    private final Bitmap bitmap;
    
    BitmapCallbackRunnable(AdManager.PicCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (callback != null) {
            if (bitmap != null) {
                callback.onLoaded(bitmap);
            } else {
                callback.onEmpty();
            }
        }
    }
}
