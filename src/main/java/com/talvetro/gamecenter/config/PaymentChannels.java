package com.talvetro.gamecenter.config;

import com.talvetro.gamecenter.bean.PaymentChannelInfo;

/** The carrier billing channels, in the order GameActivator tries them. */
public class PaymentChannels {

	/** China Mobile game billing. */
	public static final PaymentChannelInfo cmccPay = new PaymentChannelInfo("cm_code");

	/** China Mobile MM. */
	public static final PaymentChannelInfo cmccMmPay = new PaymentChannelInfo("paycode");

	/** China Unicom. */
	public static final PaymentChannelInfo unicomPay = new PaymentChannelInfo("cu_code");

	/** China Telecom. */
	public static final PaymentChannelInfo telecomPay = new PaymentChannelInfo("ct_code");
}
