/*
 * Request callback that hands a fetched ExitAdList to AdManager.preloadExitAds; failures are
 * dropped silently, so no preload follows them.
 */
package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.bean.ExitAdList;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class AdListCallback implements RequestCallback {

    @Override
    public final void onSuccess(Object object) {
        AdManager.preloadExitAds((ExitAdList) object);
    }

    @Override
    public final void onFail(RequestError error) {
    }
}
