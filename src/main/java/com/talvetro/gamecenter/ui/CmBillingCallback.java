/*
 * Turns the result of the carrier billing started by GameActivator.billCm into activation state,
 * analytics and a server order. On success it marks the game activated, raises the bought item's
 * count in the payment product list and rewrites the private products file. It then collects order
 * extras and passes them to GameActivator.createOrder on channel 0x1a. Cancel and failure track an
 * event, show a toast and exit the game. It reads the activator's package-visible fields (prefs,
 * item, price, sentAction, smsResultCode), so activate must have filled them before billing
 * starts.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.talvetro.gamecenter.pay.MspClient;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.lib.util.ApkInstaller;
import com.talvetro.stats.EventTracker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

final class CmBillingCallback implements GameInterface.BillingCallback {
    private GameActivator activator;

    CmBillingCallback(GameActivator param) {
        activator = param;
    }

    @Override
    public final void onUserOperCancel(String arg0) {
        if (DgcConfig.debugEnabled)
            Log.i("ActiveWrapper", "onUserOperCancel");
        EventTracker.track("05");
        DGCInternal.showToast("用户取消操作");
        activator.dgcInternal.exitGame((Activity) null);

    }

    @Override
    public final void onBillingSuccess(String extraMsg) {
        activator.dgcInternal.setActivated();
        // billCm stores count+1 right after it launches billing, so subtracting one reports the
        // attempt number that was logged at launch. For example, the first launch logs 1 and
        // stores 2, and this callback reads 2 and reports 1.
        int count = activator.prefs.getInt("cm_count", 1);
        HashMap<String, String> orderInfoMap = new HashMap<String, String>();
        orderInfoMap.put("count", String.valueOf(count - 1));
        EventTracker.trackWithParams("03", orderInfoMap);

        DGCInternal.showToast("激活成功");

        List<Item> products = PaymentAPI.getInstance(activator.activity).productsList();
        // Every product gets the current id, but only the product whose identifier matches the
        // activated item has its count raised. The whole list is then persisted.
        for (Item p : products) {
            if (p.product.identifier.equals(activator.item.product.identifier)) {
                p.itemCount++;
            }
            p.myId = activator.dgcInternal.getMyId();
        }

        FileOutputStream fout;
        // A write failure is printed only in debug builds, so activation still stands and the
        // order is still created.
        try {
            fout = activator.dgcInternal.getAppContext()
                    .openFileOutput("products", Context.MODE_PRIVATE);
            MspClient.writeProducts(fout, products);
        } catch (IOException e) {
            if (DgcConfig.debugEnabled)
                e.printStackTrace();
        }

        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("product_identifier",activator.item.product.identifier);
        extras.put("product_id",activator.item.product.id);

        long sTime = activator.dgcInternal.getLong("client_time");
        // Time elapsed since the GameActivator constructor stored client_time. Both values are
        // sent in whole seconds by integer division, so 45500 ms becomes 45.
        long costTime = System.currentTimeMillis() - sTime;

        String nettype = ApkInstaller.getNetworkType(activator.activity);
        String ip = ApkInstaller.getIpAddress();

        extras.put("client_time", sTime / 1000);
        extras.put("callback_use_time", costTime / 1000);
        extras.put("net_type", nettype);
        extras.put("ip", ip);
        extras.put("security_software", activator.dgcInternal.getSecuritySoftware(activator.activity));
        extras.put("os", DGCInternal.getOsInfo((Context) activator.activity));
        extras.put("imsi", ApkInstaller.getImsi(activator.activity));
        extras.put("imei", ApkInstaller.getImei(activator.activity));
        extras.put("apk_sign", ApkInstaller.getApkSign(activator.activity));
        // sms_statue is sent only when a sent-SMS action was registered. smsResultCode stays 888
        // if that broadcast has not arrived yet.
        if (!TextUtils.isEmpty(activator.sentAction))
            extras.put("sms_statue", Integer
                    .valueOf(activator.smsResultCode));

        // 0x1a is 26, the same channel id that startPayDialog and retryPay use for this path.
        // Price is 1.0F and the activator's price is passed as priceSent.
        activator.createOrder(0x1a, 2, 1.0F, activator.price, extras);

    }

    @Override
    public final void onBillingFail(String extraMsg) {
        EventTracker.track("04");
        DGCInternal.showToast("激活失败");
        activator.dgcInternal.exitGame((Activity) null);

    }
}
