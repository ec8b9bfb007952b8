package cn.cmgame.billing.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for China Mobile's game billing SDK, which can't be had here: only the members the
 * game center calls. A billing answers UNPAID (onBillingFail) unless a test's own call to setPaid
 * says otherwise.
 */
public class GameInterface {

	public interface BillingCallback {
		void onBillingSuccess(String billingIndex);

		void onBillingFail(String billingIndex);

		void onUserOperCancel(String billingIndex);
	}

	private static boolean paid;

	/** Only tests call this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Answers on the main thread, as the SDK does once its own screens are done. */
	public static void doBilling(Context context, boolean useSms, boolean repeated, final String billingIndex,
			final BillingCallback callback) {
		final boolean isPaid = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isPaid) {
					callback.onBillingSuccess(billingIndex);
				} else {
					callback.onBillingFail(billingIndex);
				}
			}
		});
	}
}
