package mm.purchasesdk;

import java.util.HashMap;

/**
 * Plain stand-in for the listener of China Mobile's MM purchase SDK, which can't be had here: the
 * callbacks that the stand-in Purchase calls.
 */
public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap result);
}
