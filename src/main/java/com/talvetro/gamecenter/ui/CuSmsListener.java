package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.Context;

import com.multimode_billing_sms.ui.MultiModePay;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.pay.MspClient;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.lib.util.ApkInstaller;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/** China Unicom's answer to a payment: activates and orders like the other channels, or exits. */
final class CuSmsListener implements MultiModePay.SmsCallback {
    private GameActivator activator;

    CuSmsListener(GameActivator param) {
        activator = param;
    }

    @Override
    public final void onSmsSuccess(String code) {
        activator.dgcInternal.setActivated();
        DGCInternal.showToast("激活成功");

        List<Item> products = PaymentAPI.getInstance(activator.activity).productsList();
        for (Item p : products) {
            if (p.product.identifier.equals(activator.item.product.identifier)) {
                p.itemCount++;
            }
            p.myId = activator.dgcInternal.getMyId();
        }
        try {
            MspClient.writeProducts(activator.dgcInternal.getAppContext().openFileOutput("products", Context.MODE_PRIVATE), products);
        } catch (IOException e) {
            if (DgcConfig.debugEnabled)
                e.printStackTrace();
        }

        long sTime = activator.dgcInternal.getLong("client_time");
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("product_identifier", activator.item.product.identifier);
        extras.put("product_id", activator.item.product.id);
        extras.put("client_time", sTime / 1000);
        extras.put("callback_use_time", (System.currentTimeMillis() - sTime) / 1000);
        extras.put("net_type", ApkInstaller.getNetworkType(activator.activity));
        extras.put("ip", ApkInstaller.getIpAddress());
        extras.put("security_software", activator.dgcInternal.getSecuritySoftware(activator.activity));
        extras.put("os", DGCInternal.getOsInfo(activator.activity));
        extras.put("imsi", ApkInstaller.getImsi(activator.activity));
        extras.put("imei", ApkInstaller.getImei(activator.activity));
        extras.put("apk_sign", ApkInstaller.getApkSign(activator.activity));
        activator.createOrder(0x20, 2, 1.0F, activator.price, extras);
    }

    @Override
    public final void onSmsFail(String code, int errorCode) {
        DGCInternal.showToast("激活失败");
        activator.dgcInternal.exitGame((Activity) null);
    }
}
