package com.talvetro.gamecenter.payment;

import java.util.List;

public interface PaymentDelegate {
	void onProductPurchased(PayableProduct product);
	void onProductPurchaseFailed(PayableProduct product, PaymentError error);
	void onProductConsumed(PayableProduct product);
	void onProductConsumeFailed(PayableProduct product, PaymentError error);
	void onProductsSynced(List<PayableProduct> products);
	void onProductsSyncFailed(PaymentError error);
}
