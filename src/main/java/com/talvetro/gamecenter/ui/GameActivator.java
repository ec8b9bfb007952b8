/*
 * Drives game activation for a single item through one of four carrier billing channels. activate
 * decrypts the item's parameter JSON into channel codes and a price, picks a channel from the
 * configured payment channels and the device operator type, and then either shows a confirmation
 * dialog or starts billing at once. Each channel's listener reads this object's package-visible
 * fields and calls createOrder on success. The constructor stores client_time, which later times
 * the callbacks. When sentAction is set, SmsSentReceiver is registered to capture smsResultCode.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.game189.sms.SMS;

import com.talvetro.gamecenter.bean.PaymentChannelInfo;
import com.talvetro.gamecenter.bean.PaymentOrder;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.config.PaymentChannels;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.lib.util.ApkInstaller;
import com.talvetro.lib.util.ParamCipher;
import com.talvetro.stats.EventTracker;
import com.multimode_billing_sms.ui.MultiModePay;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameActivator {

    private static final String TAG = "ActiveWrapper";
    Activity activity;
    Item item;
    /**
     * Read by MmPurchaseListener when it places the MM order.
     */
    String payCode;
    protected DGCInternal dgcInternal;
    private String gameName = "";
    private String productName = "";
    private String cmCode;
    private String cuCode;
    private String cuWgameCode;
    private String ctCode;

    private String appId;
    private String appKey;

    private String softCode;
    private String softKey;
    /**
     * Starts at 0, is replaced by the JSON price, and is then replaced by the channel-specific
     * price param when that parses. Orders send it as priceSent.
     */
    float price = 0.0F;
    String sentAction = "";
    /**
     * Holds 888 until SmsSentReceiver records the broadcast's result code. It is reported only
     * when sentAction is non-empty.
     */
    int smsResultCode = 888;
    /**
     * Holds the launch counters cm_count, cu_count and ct_count, each read with a default of 1.
     */
    SharedPreferences prefs;
    private BroadcastReceiver smsReceiver = new SmsSentReceiver(this);

    public GameActivator(Activity activity, Item item) {
        dgcInternal = DGCInternal.getInstance();
        this.activity = activity;
        this.item = item;
        prefs = this.activity.getSharedPreferences("show_pay_count", 0);
        // Start time for callback_use_time in every success callback, recorded at construction so
        // it covers the whole activation.
        dgcInternal.putLong("client_time", System.currentTimeMillis());
    }

    /**
     * Launches the CT fee SMS through SMS.checkFee, with SmsFeeListener receiving the outcome,
     * then tracks the attempt and advances ct_count. Throws when ct_code is empty, for example
     * after the parameter JSON failed to parse.
     */
    private void payWithCt(String ct_code) {
        if (TextUtils.isEmpty(ct_code))
            throw new RuntimeException("Please, why ct_code is empty? Stupid boy/girl?");
        if (DgcConfig.debugEnabled)
            Log.e(TAG, "checkFee begins...");
        boolean bool = SMS.checkFee(item.product.name, activity, new SmsFeeListener(this), ct_code, item.product.descCT, "激活成功", false);
        if (DgcConfig.debugEnabled)
            Log.e(TAG, "checkFee return " + bool);

        int count = prefs.getInt("ct_count", 1);
        HashMap<String, String> orderInfoMap = new HashMap<String, String>();
        orderInfoMap.put("count", String.valueOf(count));
        EventTracker.trackWithParams("25", orderInfoMap);
        // commit writes synchronously. smsOK later subtracts one from this stored value to report
        // the attempt number.
        prefs.edit().putInt("ct_count", count + 1).commit();
    }

    /**
     * Returns the last three characters, so "abcdef" gives "def". Null, or a string of three
     * characters or fewer, is returned unchanged.
     */
    public static String lastThreeChars(String s) {
        if ((s != null) && (s.length() > 3)) {
            return s.substring(s.length() - 3);
        } else {
            return s;
        }
    }

    /**
     * Checks the MM parameters, then initialises the Purchase singleton. The order itself is
     * placed in MmPurchaseListener.onInitFinish once init reports back.
     */
    private void initMm(String appKey, String appId, String payCode) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(payCode)) {
            Log.e(TAG, "mm appkey, appid, or paycode not found");
            throw new RuntimeException("mm params error");
        }
        final Purchase purchase = Purchase.getInstance();
        purchase.setAppInfo(this.appId, this.appKey);
        purchase.init(activity, new MmPurchaseListener(this, purchase));
    }

    /**
     * Passes the code to GameInterface.doBilling with a CmBillingCallback, then tracks the attempt
     * and advances cm_count. CmBillingCallback reads that counter back.
     */
    private void billCm(String code) {
        if (TextUtils.isEmpty(code)) {
            throw new RuntimeException("Please, why cm_code is empty? Stupid boy/girl?");
        }
        CmBillingCallback billCallback = new CmBillingCallback(this);
        GameInterface.doBilling(activity, true, false, code, billCallback);
        int count = prefs.getInt("cm_count", 1);
        HashMap<String, String> orderInfoMap = new HashMap<String, String>();
        orderInfoMap.put("count", String.valueOf(count));
        EventTracker.trackWithParams("01", orderInfoMap);
        prefs.edit().putInt("cm_count", count + 1).commit();
    }

    /**
     * Sends the CU billing SMS through MultiModePay with a CuSmsListener. The price arrives as the
     * string form of the float, so 6.0F becomes "6.0".
     */
    private void billCu(String code, String gameName, String productName, String price) {
        if (TextUtils.isEmpty(code)) {
            throw new RuntimeException("Please, why cu_code is empty? Stupid boy/girl?");
        }
        MultiModePay.getInstance().setEnableSend(true);
        MultiModePay.getInstance().sms(activity, "Example Studio", "0000-00000000",
                gameName, productName, price, code, new CuSmsListener(this));
        int count = prefs.getInt("cu_count", 1);
        HashMap<String, String> orderInfoMap = new HashMap<String, String>();
        orderInfoMap.put("count", String.valueOf(count));
        EventTracker.trackWithParams("30", orderInfoMap);
        prefs.edit().putInt("cu_count", count + 1).commit();
    }

    /**
     * Records pay info with the stored price field, logs the extras as JSON, and submits the
     * order. CreateOrderCallback receives the channel, priceSent and the serialized extras.
     * Callers pass status 2 and price 1.0F, with the activator's price as priceSent.
     */
    void createOrder(int channelId, int status, float price, float priceSent, HashMap<String, Object> extras) {
        dgcInternal.setPayInfo(channelId, this.price);
        Logger.logData(TAG, new JSONObject(extras).toString());
        if (DgcConfig.debugEnabled)
            Log.i(TAG, "enter createOrder");
        String extrasString = new JSONObject(extras).toString();
        PaymentOrder.create(channelId, status, price, priceSent, extras, new CreateOrderCallback(this, channelId,priceSent, extrasString));
    }

    public final void activate() {
        // Decrypts the item's parameter string. The JSON inside fills every channel code, the MM
        // app values and the base price.
        String params = (new ParamCipher("skynet_p")).decrypt(item.params.trim());
        JSONObject json;

        try {
            json = new JSONObject(params);
            gameName = json.optString("game_name");
            productName = json.optString("product_name");

            cmCode = json.optString("cm_code");
            cuCode = json.optString("cu_code");
            cuWgameCode = json.optString("cu_wgame_code");
            ctCode = json.optString("ct_code");

            appId = json.optString("appid");
            appKey = json.optString("appkey");
            payCode = json.optString("paycode");

            softCode = json.optString("softcode");
            softKey = json.optString("softkey");

            // optDouble yields NaN when price is missing. The channel-specific price params below
            // may then replace it.
            price = (float) json.optDouble("price");

        } catch (JSONException e) {
            if (DgcConfig.debugEnabled)
                e.printStackTrace();
        }

        ArrayList<PaymentChannelInfo> channels = DGCInternal.getInstance().getPayChannels(item);
        // In a carrier build only the first configured channel is considered. With no channels the
        // game exits before any billing.
        boolean carrierVersion = DGCInternal.getInstance().getConfigValue("is_carrier_version").equalsIgnoreCase("true") ;
       
        PaymentChannelInfo carrierChannel = null;

        if (carrierVersion) {
            if (channels.size() > 0) {
                carrierChannel = channels.get(0);
            } else {
                Log.e(TAG, "carrier version, no way to activate this game, exit");
                DGCInternal.getInstance().exitGame(activity);
                return;
            }
        }

        // Compared below against 0x200, 0x201 and 0x203. Because && binds tighter than ||, each
        // branch matches either the carrier build's first channel or a listed channel with the
        // right operator type. The branches are checked in the order CM, MM, CU, CT.
        int type = ApkInstaller.getOperatorType(activity);

        // A carrier build uses its first channel; otherwise the channel must match the operator type
        if (carrierVersion && carrierChannel == PaymentChannels.cmccPay ||
                (channels.contains(PaymentChannels.cmccPay) && type == 0x200)) {
            if (DgcConfig.debugEnabled)
                Log.i(TAG, "startCM");
            try {
                // A missing or unparsable price_cm is ignored, which keeps the JSON price.
                price = Float.parseFloat(item.getParam("price_cm"));
            } catch (Exception e) { }

            // Setting this makes activate register smsReceiver for the broadcast and makes the
            // success callback report sms_statue. Only the CM and CT paths set it.
            sentAction = "cn.emagsoftware.telephony.SMS_SENT";
            if (dgcInternal.needPayDialog()) {
                // 0x1a is 26, the id that retryPay maps back to billCm.
                startPayDialog(0x1a);
            } else {
                billCm(cmCode);
            }
        } else if (carrierVersion && carrierChannel == PaymentChannels.cmccMmPay ||
                (channels.contains(PaymentChannels.cmccMmPay) && type == 0x200)) {
            if (DgcConfig.debugEnabled)
                Log.i(TAG, "startMM");
            try {
                price = Float.parseFloat(item.getParam("price_mm"));
            } catch (Exception e) { }
            if (dgcInternal.needPayDialog()) {
                startPayDialog(16);
            } else {
                initMm(appKey, appId, payCode);
            }
        } else if (carrierVersion && carrierChannel == PaymentChannels.unicomPay ||
                (channels.contains(PaymentChannels.unicomPay) && type == 0x201)) {
            if (DgcConfig.debugEnabled)
                Log.i(TAG, "startCU");

            try {
                price = Float.parseFloat(item.getParam("price_cu"));
            } catch (Exception e) { }

            if (dgcInternal.needPayDialog()) {
                // 0x20 is 32, the id that retryPay maps back to billCu.
                startPayDialog(0x20);
            } else {
                billCu(cuCode, gameName, productName, String.valueOf(price));
            }

        } else if (carrierVersion && carrierChannel == PaymentChannels.telecomPay ||
                (channels.contains(PaymentChannels.telecomPay) && type == 0x203)) {
            if (DgcConfig.debugEnabled)
                Log.i(TAG, "startCT");
            try {
                price = Float.parseFloat(item.getParam("price_ct"));
            } catch (Exception e) { }
            sentAction = "EGAME_SMS_SENT";
            if (dgcInternal.needPayDialog()) {
                startPayDialog(7);
            } else {
                payWithCt(ctCode);
            }
        } else {
            // No channel matched the configuration and operator type, so an event is tracked and
            // NoChannelDialog is shown instead of billing.
            EventTracker.track("06");
            NoChannelDialog dialog = new NoChannelDialog(activity,
                    item);
            dialog.show();
        }

        // Registered after billing has started. SmsSentReceiver unregisters itself on the first
        // broadcast it receives.
        if (!TextUtils.isEmpty(sentAction)) {
            activity.registerReceiver(smsReceiver, new IntentFilter(sentAction));
        }
    }

    /**
     * Shows a PayConfirmDialog whose ConfirmAction carries the channel id. If building or showing
     * the dialog throws, billing starts directly through retryPay without confirmation.
     */
    private void startPayDialog(int channelId) {
        try {
            PayConfirmDialog payDialog = new PayConfirmDialog(activity, dgcInternal.getPayDialogContent());
            PayConfirmDialog payTypeDialog = payDialog;
            payTypeDialog.setConfirmAction(new PayConfirmDialog.ConfirmAction(this, channelId));
            payTypeDialog.show();
        } catch (Exception e) {
        	Logger.logError(TAG, e.getMessage(), e);
            retryPay(channelId);
        }
    }

    // Starts billing directly for the given channel id
    void retryPay(int channelId) {
        // The ids match those passed from activate: 7 for CT, 16 for MM, 26 for CM and 32 for CU.
        // Any other id does nothing.
        switch (channelId) {
            case 7:
                payWithCt(ctCode);
                break;
            case 16:
                initMm(appKey, appId, payCode);
                break;
            case 26:
                billCm(cmCode);
                break;
            case 32:
                billCu(cuCode, gameName, productName, String.valueOf(price));
                break;
        }
    }
}
