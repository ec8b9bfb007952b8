/*
 * The key is turned into UTF-8 bytes once at construction and reused by every decrypt call, which
 * only undoes the encoding and never produces it.
 */
package com.talvetro.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the products' billing params: the UTF-8 text, each byte XORed with the key's
 * bytes in turn, in Base64.
 */
public class ParamCipher {

	private final byte[] key;

	public ParamCipher(String key) {
		this.key = key.getBytes(StandardCharsets.UTF_8);
	}

	public String decrypt(String data) {
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		for (int i = 0; i < bytes.length; i++) {
			// XOR is its own inverse, so applying the key again restores the text. The index wraps
			// with %, so with a 2-byte key, byte 2 uses key byte 0 again.
			bytes[i] ^= key[i % key.length];
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
