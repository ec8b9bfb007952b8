package cn.game189.sms;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for China Telecom's SMS billing SDK, which can't be had here: only the members the
 * game center calls. A fee answers UNPAID (smsFail) unless a test's own call to setPaid says
 * otherwise.
 */
public class SMS {

	/** The error code of an unpaid fee. */
	public static final int UNPAID = 1;

	private static boolean paid;

	/** Only tests call this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Answers the listener on the main thread; gives whether the fee was paid. */
	public static boolean checkFee(final String feeName, Activity activity, final SMSListener listener, String feeCode,
			String feeInfo, String okText, boolean repeat) {
		final boolean isPaid = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isPaid) {
					listener.smsOK(feeName);
				} else {
					listener.smsFail(feeName, UNPAID);
				}
			}
		});
		return isPaid;
	}
}
