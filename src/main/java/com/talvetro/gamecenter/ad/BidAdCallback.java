/*
 * Request callback for a block fetched by bid id: on a non-null result it caches the block under
 * that id and then shows its ad group; a failure is only logged as a warning.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;
import android.util.Log;

import com.talvetro.gamecenter.bean.AdBlock;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class BidAdCallback implements RequestCallback {
    
    private final String bidId;
    private final Context context;
    private final boolean forceShow;
    
    BidAdCallback(Context context, String bid, boolean force) {
        this.context = context;
        this.bidId = bid;
        this.forceShow = force;
    }

    @Override
    public final void onSuccess(Object object) {
        // A null result is ignored entirely, so nothing is cached and nothing is shown.
        if(object != null){
            // 缓存代码块数据
            AdManager.saveAdBlockCache(context, bidId, (AdBlock) object);
            // 解析广告组
            AdManager.displayAdGroup(context, (AdBlock) object, forceShow, false);
        }
    }

    @Override
    public final void onFail(RequestError error) {
        Log.w("AdSupport", "showAdByBID fail:" + bidId);
    }
}
