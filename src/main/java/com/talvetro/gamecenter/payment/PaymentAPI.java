package com.talvetro.gamecenter.payment;

import android.content.Context;

public class PaymentAPI {
	private static PaymentAPI sInstance;
	private PaymentDelegate mDelegate;

	public static synchronized PaymentAPI getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new PaymentAPI();
		}
		return sInstance;
	}

	public void setDelegate(PaymentDelegate delegate) {
		mDelegate = delegate;
	}
}
