/*
 * An immutable key and secret pair, passed to DGC.initialize.
 */
package com.talvetro.gamecenter;

public class DGCSettings {
	public final String key;
	public final String secret;

	public DGCSettings(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
