package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

/** Reports the posted order of a paid item to the game's PaymentDelegate. */
final class CreateOrderCallback implements RequestCallback {
    private GameActivator activator;
    private int channelId;
    private float priceSent;
    private String extras;

    CreateOrderCallback(GameActivator param, int channelId, float priceSent, String extras) {
        activator = param;
        this.channelId = channelId;
        this.priceSent = priceSent;
        this.extras = extras;
    }

    @Override
    public final void onSuccess(Object object) {
        PaymentDelegate delegate = PaymentAPI.getInstance(activator.activity).getDelegate();
        if (delegate != null)
            delegate.onProductPurchased(activator.item.product);
    }

    @Override
    public final void onFail(RequestError error) {
        Logger.logFailure("ActiveWrapper", "order of channel " + channelId + " at " + priceSent + " failed: " + error.message + " " + extras);
        PaymentDelegate delegate = PaymentAPI.getInstance(activator.activity).getDelegate();
        if (delegate != null)
            delegate.onProductPurchaseFailed(activator.item.product, new PaymentError(error.message));
    }
}
