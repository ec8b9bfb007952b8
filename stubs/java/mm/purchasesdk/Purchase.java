package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for China Mobile's MM purchase SDK, which can't be had here: only the members the
 * game center calls. An order answers UNPAID unless a test's own call to setPaid says otherwise,
 * then ORDER_OK.
 */
public class Purchase {

	public static final int INIT_OK = 100;

	public static final int ORDER_OK = 102;

	public static final int UNPAID = 401;

	private static Purchase instance;

	private static boolean paid;

	/** Only tests call this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		return code == ORDER_OK ? "paid" : code == UNPAID ? "not paid" : "code " + code;
	}

	/** The app's MM id and key; the stand-in needs neither. */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	/** Answers on the main thread. */
	public void order(Context context, String payCode, final OnPurchaseListener listener) {
		final int code = paid ? ORDER_OK : UNPAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, null);
			}
		});
	}
}
