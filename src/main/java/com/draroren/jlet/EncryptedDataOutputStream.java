/*
 * Pads a buffer to whole 8-byte blocks, fills a 14-byte little-endian header, and encrypts the
 * buffer in place with Jlet's Blowfish routines. The key comes from a fresh random key and the
 * checksum. Callers read getEncryptedDataLength and getEncryptPacketHeader after Encrypt; the next
 * call overwrites both.
 */
package com.draroren.jlet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

public class EncryptedDataOutputStream extends EzBlowfish {

	private byte[] packetHeader = new byte[14];
	private int encryptedDataLength;
	private final Random random = new Random();

	public EncryptedDataOutputStream(Jlet a_Applet)
	{
		super(a_Applet);
	}

	@Override
	public int getEncryptedDataLength()
	{
		return encryptedDataLength;
	}

	public byte[] getEncryptPacketHeader()
	{
		return packetHeader;
	}

	public void Encrypt(byte[] buf, int length)
	{
		encryptedDataLength = length;
		// Rounds up to the block size: a length of 13 becomes 16, and 16 stays 16.
		if((length % 8) > 0)
		{
			encryptedDataLength += 8 - (length % 8);
		}
		// The padding is zeroed, so buf must be at least encryptedDataLength bytes long.
		Arrays.fill(buf, length, encryptedDataLength, (byte) 0);

		// The checksum covers only the original length, not the padding.
		short checksumValue = sJlet.EzChkSum(buf, length);
		int encryptionKey = random.nextInt();
		// The header holds a 4-byte tag, the 4-byte plain length, the 2-byte checksum and the
		// 4-byte random key.
		ByteBuffer byteBuf = ByteBuffer.wrap(packetHeader).order(ByteOrder.LITTLE_ENDIAN);
		byteBuf.putInt(1162031691);
		byteBuf.putInt(length);
		byteBuf.putShort(checksumValue);
		byteBuf.putInt(encryptionKey);

		// 체크섬 값만큼 키를 회전시켜 마스터 키를 만든다.
		int masterKey = Integer.rotateLeft(encryptionKey, 1 + (sJlet.getValueOfUnsignedShort(checksumValue) % 31));
		sJlet.EncryptBlowFishInitialize(masterKey);
		sJlet.BlowFishEncrypt(buf, encryptedDataLength);
	}
}
