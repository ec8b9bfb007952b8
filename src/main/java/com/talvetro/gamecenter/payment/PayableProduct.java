package com.talvetro.gamecenter.payment;

public class PayableProduct {
	public String identifier;
}
