package com.talvetro.gamecenter.payment;

import android.content.Context;

import com.talvetro.gamecenter.bean.ProductList;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.pay.MspClient;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.lib.internal.HttpRequests;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's products: kept with the counts owned in the private file "products", refreshed from
 * the game center; the delegate hears of syncs and purchases.
 */
public class PaymentAPI {
	private static final String PRODUCTS_FILE = "products";
	private static PaymentAPI sInstance;
	private PaymentDelegate mDelegate;
	private Context mContext;

	public static synchronized PaymentAPI getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new PaymentAPI();
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	public void setDelegate(PaymentDelegate delegate) {
		mDelegate = delegate;
	}

	public PaymentDelegate getDelegate() {
		return mDelegate;
	}

	/** The kept products; empty when none are kept yet. */
	@SuppressWarnings("unchecked")
	public List<Item> productsList() {
		try {
			return (List<Item>) MspClient.readObject(mContext.openFileInput(PRODUCTS_FILE));
		} catch (Exception e) {
			return new ArrayList<Item>();
		}
	}

	/**
	 * Asks the game center for the products and keeps them with the counts already owned; tells the
	 * delegate how that went, then runs the given task on the main thread.
	 */
	public void syncProducts(final Runnable then) {
		HttpRequests.request("GET", "payment/products", null, 256, 220, new RequestCallback() {
			@Override
			public void onSuccess(Object object) {
				List<Item> items = ((ProductList) object).items;
				List<Item> keptItems = productsList();
				List<PayableProduct> products = new ArrayList<PayableProduct>();
				for (Item item : items) {
					for (Item kept : keptItems) {
						if (kept.product.identifier.equals(item.product.identifier)) {
							item.itemCount = kept.itemCount;
							item.myId = kept.myId;
						}
					}
					products.add(item.product);
				}
				try {
					MspClient.writeProducts(mContext.openFileOutput(PRODUCTS_FILE, Context.MODE_PRIVATE), items);
				} catch (IOException e) {
					Logger.warn("PaymentAPI", e.toString());
				}
				if (mDelegate != null) {
					mDelegate.onProductsSynced(products);
				}
				then.run();
			}

			@Override
			public void onFail(RequestError error) {
				if (mDelegate != null) {
					mDelegate.onProductsSyncFailed(new PaymentError(error.message));
				}
				then.run();
			}
		});
	}
}
