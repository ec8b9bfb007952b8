package com.talvetro.gc.parser;

import com.talvetro.gamecenter.bean.AdBlock;
import com.talvetro.lib.data.ParseResult;

/**
 * Reads an ad group, as the server sends it and as AdGroup.generate writes it, into an AdBlock.
 */
public class AdGroupParser extends ParseResult {

	public AdGroupParser(String json) {
		super(AdBlock.class, json);
	}
}
