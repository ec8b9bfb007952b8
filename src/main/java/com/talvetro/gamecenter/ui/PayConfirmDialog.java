package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.view.View;

import com.talvetro.ui.widget.dialog.AdConfirmDialog;

/** Asks the player to confirm a payment with the configured text; confirming starts the billing. */
final class PayConfirmDialog extends AdConfirmDialog {

    PayConfirmDialog(Activity activity, String content) {
        super(activity, null, content, null);
        setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void setConfirmAction(final ConfirmAction action) {
        setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                action.run();
            }
        });
    }

    /** Starts the billing of the channel. */
    static class ConfirmAction implements Runnable {
        private final GameActivator activator;
        private final int channelId;

        ConfirmAction(GameActivator activator, int channelId) {
            this.activator = activator;
            this.channelId = channelId;
        }

        @Override
        public void run() {
            activator.retryPay(channelId);
        }
    }
}
