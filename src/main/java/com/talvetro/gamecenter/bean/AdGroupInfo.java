package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Ad;

import java.util.List;

public class AdGroupInfo {

	/** A promotion page; when set, it is shown instead of the ads. */
	public String url;

	public List<Ad> ads;
}
