/*
 * Captures the result code of the sent-SMS broadcast registered for the activator's sentAction and
 * stores it in smsResultCode for sms_statue. It then unregisters itself, so only the first
 * broadcast is recorded.
 */
package com.talvetro.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.gamecenter.pay.Logger;

final class SmsSentReceiver extends BroadcastReceiver {
    private GameActivator activator;

    SmsSentReceiver(GameActivator param) {
        activator = param;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activator.smsResultCode = getResultCode();
        Logger.log("ActiveWrapper", (new StringBuilder("mSmsReceiver:")).append(activator.smsResultCode).toString());
        activator.activity.unregisterReceiver(this);
    }
}
