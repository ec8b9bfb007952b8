/*
 * Completes the MM purchase flow that GameActivator.initMm begins. When the Purchase SDK finishes
 * initialising, onInitFinish places the order for the activator's payCode with this same listener,
 * so onBillingFinish receives the result. Status codes 0x66 and 0x68 count as success: the game is
 * marked activated, the matching product's count is raised and the products file is rewritten.
 * Only code 102 also builds order extras and calls createOrder on channel 16. Any other code logs
 * the reason, shows a toast and exits the game, and the remaining SDK hooks are empty.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.pay.MspClient;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.lib.util.ApkInstaller;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

final class MmPurchaseListener implements OnPurchaseListener {
    private GameActivator activator;
    /**
     * Kept so the order goes to the same Purchase instance that was initialised.
     */
    private final Purchase purchase;

    MmPurchaseListener(GameActivator param, Purchase purchase) {
        activator = param;
        this.purchase = purchase;
    }

    /**
     * Places the order whatever init code is passed, with this listener receiving the billing
     * result.
     */
    public final void onInitFinish(int code) {
    	this.purchase.order(activator.activity, activator.payCode,
                this);
    }

    public final void onBillingFinish(int code, HashMap arg1) {
        Log.d("ActiveWrapper", "billing finish, status code = " + code);

        String msg = "订购结果：订购成功";

        // 0x66 is 102 and 0x68 is 104. Both are handled as success, and anything else is a failure
        // whose text comes from Purchase.getReason.
        if ((code != 0x66) && (code != 0x68)) {
            Logger.logFailure("ActiveWrapper", "订购失败："
                    + Purchase.getReason(code));
            DGCInternal.showToast("激活失败");
            activator.dgcInternal.exitGame(activator.activity);
        } else {
            if (arg1 != null) {
                String LeftDay = (String) arg1.get("LeftDay");
                if ((LeftDay != null) && (LeftDay.trim().length() != 0))
                    msg = (new StringBuilder(String.valueOf(msg)))
                            .append(",剩余时间 ： ").append(LeftDay).toString();

                String OrderID = (String) arg1.get("OrderId");
                if ((OrderID != null) && (OrderID.trim().length() != 0))
                    msg = (new StringBuilder(String.valueOf(msg)))
                            .append(",OrderID ： ").append(OrderID).toString();

                String PayCode = (String) arg1.get("Paycode");
                if ((PayCode != null) && (PayCode.trim().length() != 0))
                    msg = (new StringBuilder(String.valueOf(msg)))
                            .append(",Paycode:").append(PayCode).toString();

                String tradeId = (String) arg1.get("TradeID");
                if ((tradeId != null) && (tradeId.trim().length() != 0))
                    msg = (new StringBuilder(String.valueOf(msg)))
                            .append(",tradeID:").append(tradeId).toString();
            }

            // Activation is set for both success codes, before the product list is updated.
            activator.dgcInternal.setActivated();
            DGCInternal.showToast("激活成功");

            List<Item> products = PaymentAPI.getInstance(activator.activity).productsList();
            // Only the product matching the activated item's identifier has its count raised, but
            // every product gets the current id before the list is persisted.
            for (Item p : products) {
                if (p.product.identifier.equals(activator.item.product.identifier)) {
                    p.itemCount++;
                }
                p.myId = activator.dgcInternal.getMyId();
            }

            FileOutputStream fout;
            // A write failure is printed only in debug builds and does not stop activation.
            try {
                fout = activator.dgcInternal.getAppContext()
                        .openFileOutput("products", Context.MODE_PRIVATE);
                MspClient.writeProducts(fout, products);
            } catch (IOException e) {
                if (DgcConfig.debugEnabled)
                    e.printStackTrace();
            }

            // Only 102 reaches createOrder. A 104 result activates the game and updates the
            // products but creates no order.
            if (code == 102) {
                HashMap<String, Object> extras = new HashMap<String, Object>();
                extras.put("product_identifier", activator.item.product.identifier);
                extras.put("product_id", activator.item.product.id);

                long sTime = activator.dgcInternal.getLong("client_time");
                // Milliseconds since the activator stored client_time, sent below in whole
                // seconds: 45500 ms becomes 45.
                long costTime = System.currentTimeMillis() - sTime;

                String nettype = ApkInstaller.getNetworkType(activator.activity);
                String ip = ApkInstaller.getIpAddress();

                extras.put("client_time", sTime / 1000);
                extras.put("callback_use_time", costTime / 1000);
                extras.put("net_type", nettype);
                extras.put("ip", ip);
                extras.put("security_software",
                		activator.dgcInternal.getSecuritySoftware(activator.activity));
                extras.put("os", DGCInternal.getOsInfo((Context) activator.activity));
                extras.put("imsi", ApkInstaller.getImsi(activator.activity));
                extras.put("imei", ApkInstaller.getImei(activator.activity));
                extras.put("apk_sign", ApkInstaller.getApkSign(activator.activity));
                // activate sets sentAction only on the CM and CT paths, so on an activator that
                // took the MM path this entry is left out.
                if (!TextUtils.isEmpty(activator.sentAction))
                    extras.put("sms_statue", activator.smsResultCode);

                // 16 matches the MM channel id used by startPayDialog and retryPay. Price is 1.0F
                // and the activator's price is passed as priceSent.
                activator.createOrder(16, 2, 1.0F, activator.price,
                        extras);

            }

            return;
        }
    }

    public final void onBeforeApply() {
    }

    public final void onBeforeDownload() {
    }

    public final void onAfterApply() {
    }

    public final void onAfterDownload() {
    }

    public final void onQueryFinish(int code, HashMap arg1) {
    }
}
