package com.talvetro.gamecenter.resource;

import java.io.Serializable;
import java.util.List;

public class Ads implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The id of the ad to show, "-1" for none. */
	public String currentAd;

	public List<Ad> ads;
}
