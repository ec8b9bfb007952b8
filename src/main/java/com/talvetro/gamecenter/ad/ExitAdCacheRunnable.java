/*
 * Caches the images of an exit-ad list on local storage and, when any image is available, saves
 * the list itself. It does blocking network and file I/O, so it belongs on a background thread.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;
import android.webkit.URLUtil;

import com.talvetro.gamecenter.bean.ExitAdList;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.pay.MspClient;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.lib.internal.HttpUtil;
import com.talvetro.lib.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.client.HttpClient;

/**
 * Downloads exit-ad images into AdManager.AD_DIR. If at least one image is saved or already there,
 * it also persists the list and the save time.
 */
final class ExitAdCacheRunnable implements Runnable {

    private final ExitAdList adList;
    
    ExitAdCacheRunnable(ExitAdList adList) {
        this.adList = adList;
    }

    @Override
    public final void run() {
        int size = adList.ads.size();
        boolean isCache = false;
        // One client is reused for every image request in this run.
        HttpClient httpClient = HttpUtil.newHttpClient();
        for (int i = 0; i < size; i++) {
            Ad ad = adList.ads.get(i);
            // Entries whose image URL fails URLUtil.isValidUrl are skipped and do not count toward
            // isCache.
            if (URLUtil.isValidUrl(ad.imageUrl)) {
                // The file name is whatever follows the last '/', query string included, so
                // ".../img/a.png?v=2" is saved as "a.png?v=2"; two URLs with the same last segment
                // share one file.
                String fileName = ad.imageUrl.substring(ad.imageUrl.lastIndexOf("/") + 1);
                String path = AdManager.AD_DIR + fileName;
                // Existing files are never downloaded again, so a changed image behind an
                // unchanged name keeps the old copy; they count as cached.
                if (new File(path).exists()) {
                    isCache = true;
                } else {
                    HttpUtil.RequestBuilder builder = new HttpUtil.RequestBuilder();
                    builder.setMethod("GET");
                    builder.setUrl(ad.imageUrl);
                    builder.setRequestType(0);
                    builder.setEnvironment(DGCInternal.getInstance());
                    builder.setHeaderProvider(DGCInternal.getInstance());
                    builder.setParamProvider(DGCInternal.getInstance());
                    InputStream resp = builder.build().execute(httpClient).stream;
                    // A null stream is skipped without setting isCache; an IOException while
                    // saving is logged, and the loop moves on to the next ad.
                    if (resp != null) {
                        try {
                            StorageUtils.saveToFile(resp, path);
                            isCache = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (isCache) {
            // 已经缓存到本地，持久化存储状态
            DGCInternal internal = DGCInternal.getInstance();
            Context context = internal.getAppContext();
            try {
                // The whole list is written, including entries whose images could not be saved.
                OutputStream outputStream = context.openFileOutput("exit_ad_support", Context.MODE_PRIVATE);
                MspClient.writeObject(outputStream, adList);
                // The save time is recorded only after writeObject returns; if the file cannot be
                // opened, neither the list nor the time is saved.
                internal.putLong("lastest_exit_ads", System.currentTimeMillis());
            } catch (FileNotFoundException e) {
                // ignored
            }
        }
    }
}
