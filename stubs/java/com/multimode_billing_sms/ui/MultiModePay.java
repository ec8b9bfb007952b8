package com.multimode_billing_sms.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for China Unicom's SMS billing SDK, which can't be had here: only the members the
 * game center calls, and a plain callback type of its own. A payment answers UNPAID (onSmsFail)
 * unless a test's own call to setPaid says otherwise; with sending off it fails too.
 */
public class MultiModePay {

	public interface SmsCallback {
		void onSmsSuccess(String code);

		void onSmsFail(String code, int errorCode);
	}

	/** The error code of an unpaid payment. */
	public static final int UNPAID = 1;

	private static MultiModePay instance;

	private static boolean paid;

	private boolean enableSend;

	/** Only tests call this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static synchronized MultiModePay getInstance() {
		if (instance == null) {
			instance = new MultiModePay();
		}
		return instance;
	}

	public void setEnableSend(boolean enable) {
		enableSend = enable;
	}

	/** Answers on the main thread. */
	public void sms(Activity activity, String company, String phone, String gameName, String productName, String price,
			final String code, final SmsCallback callback) {
		final boolean isPaid = paid && enableSend;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isPaid) {
					callback.onSmsSuccess(code);
				} else {
					callback.onSmsFail(code, UNPAID);
				}
			}
		});
	}
}
