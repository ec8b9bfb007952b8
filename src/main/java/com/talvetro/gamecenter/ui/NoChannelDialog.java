package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talvetro.gamecenter.resource.Item;

/** Tells the player that no billing channel of this device can pay for the item. */
final class NoChannelDialog extends AlertDialog {

    NoChannelDialog(Activity activity, Item item) {
        super(activity);
        setMessage("没有可用的支付方式：" + item.product.name);
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }
}
