package com.talvetro.gamecenter.payment;

public class PaymentError {
	public final String message;

	public PaymentError(String message) {
		this.message = message;
	}
}
