package com.talvetro.gamecenter.bean;

import com.talvetro.lib.data.Serializer;

import org.json.JSONException;

/**
 * A group of ads the server hands out; its groupId is the block id for an ad block.
 */
public class AdGroup {

	public String groupId;

	public AdGroupInfo info;

	/** The group as the server sends it, for the cache that AdGroupParser reads back. */
	public String generate() throws JSONException {
		return Serializer.write(this).toString();
	}
}
