package com.draroren.network;

public class LGUtil {
	// big-endian bytes; callers copy them into the header in reverse order
	public static byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	// reads the little-endian int that the header holds at offset
	public static int byteArrayToInt(byte[] b, int offset) {
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
	}
}
