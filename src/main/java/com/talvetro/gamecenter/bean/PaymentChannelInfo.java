package com.talvetro.gamecenter.bean;

/** A carrier billing channel: the item param that holds its billing code. */
public class PaymentChannelInfo {
	public final String codeParam;

	public PaymentChannelInfo(String codeParam) {
		this.codeParam = codeParam;
	}
}
