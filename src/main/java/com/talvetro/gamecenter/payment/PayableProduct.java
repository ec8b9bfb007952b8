package com.talvetro.gamecenter.payment;

import java.io.Serializable;

/** A product of the game that can be bought; the game knows it by its identifier. */
public class PayableProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	public String identifier;

	/** The game center's id of the product. */
	public String id;

	public String name;

	/** The description that China Telecom's billing shows. */
	public String descCT;
}
