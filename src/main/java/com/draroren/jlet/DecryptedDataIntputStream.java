/*
 * Parses the 14-byte header of an encrypted packet and prepares the inherited Blowfish state to
 * decrypt its body. readEncryptPacketHeader must be called first. It fills the length, checksum
 * and key fields, derives a master key and passes it to Decrypt_Blowfish_Initialize. Only after
 * that are Decrypt and the length getters meaningful.
 */
package com.draroren.jlet;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DecryptedDataIntputStream extends EzBlowfish {
	
	private ByteArrayInputStream byteArrayIS;
	private DataInputStream dataIS;
	private int headerIdentifier;
	private int decryptedLength;// 복호화에 사용되는 length
	private int encryptedDataLength;// 암호화된 데이터의 길이 (8의 배수)
	private short checksumValue;
	private int encryptionKey;
	private int readMasterKey;
	
	public DecryptedDataIntputStream(Jlet a_Applet)
	{
		super(a_Applet);
	}	
	
	@Override
	public int getEncryptedDataLength()
	{
		return encryptedDataLength;
	}
	
	@Override
	public void Decrypt(byte[] buf, int length)
	{
		super.Decrypt(buf, length);
	}	

	public boolean readEncryptPacketHeader(byte[] packetHeaderArr)
	{
		boolean bOK = false;
		byteArrayIS = new ByteArrayInputStream(packetHeaderArr, 0, 14);
		dataIS = new DataInputStream(byteArrayIS);

		try {
			
			ByteBuffer byteBuf = ByteBuffer.wrap(new byte[14]);	// 명시적으로 들어오는 순서(LITTLE_ENDIAN) 지정
			byteBuf.order(ByteOrder.LITTLE_ENDIAN);
			
			// Each field is read big-endian, written little-endian, then read back big-endian,
			// which byte-swaps it. For example, stored bytes 01 02 03 04 become 0x04030201.
			byteBuf.putInt(dataIS.readInt()); // 4 bytes(Header Identifier)
			byteBuf.putInt(dataIS.readInt()); // 4 bytes(Decrypted Length)
			byteBuf.putShort(dataIS.readShort()); // 2 bytes(CheckSum)
			byteBuf.putInt(dataIS.readInt()); // 4 bytes(Encryption Key)
			byteBuf.rewind();
			
			byteBuf.order(ByteOrder.BIG_ENDIAN);	// 명시적으로 처리하고자 하는 순서 재지정!!
			
			headerIdentifier = byteBuf.getInt();
			decryptedLength = byteBuf.getInt();
			checksumValue = byteBuf.getShort();			
			encryptionKey = byteBuf.getInt();

			dataIS.close();
			byteArrayIS.close();
		} catch (Exception e){
			Log.e("Jlet", e.toString());
			return bOK;
		}

		
		encryptedDataLength = decryptedLength;
		
		
		if((decryptedLength % 8) > 0)
		{
			// Rounds up to the 8-byte Blowfish block size. A decrypted length of 13 becomes 13 + 3
			// = 16, while 16 stays 16.
			encryptedDataLength  +=  8 - (decryptedLength % 8); 
		}
		
		
		// Only a matching identifier initializes the cipher. Otherwise false is returned, with
		// both lengths already set.
		if(headerIdentifier == 1162031691) // 헤더 식별자 확인
		{
			// 체크섬 값만큼 키를 회전시켜 마스터 키를 만든다.
			readMasterKey = (encryptionKey << (1 + (sJlet.getValueOfUnsignedShort(checksumValue) % 31))) |
            				(encryptionKey >>> (32 - (1 + (sJlet.getValueOfUnsignedShort(checksumValue) % 31)))); 

			// The key is rotated left by 1 plus the checksum value modulo 31, a shift of 1 to 31
			// for a non-negative value. For example, a checksum of 30 gives a 31-bit rotation.
			super.Decrypt_Blowfish_Initialize(readMasterKey);
			
			bOK = true;
		}		
		
		return bOK;
	}
	
    public int getDecryptedDataLength()
    {
    	return decryptedLength;
    }
    
	@Override
	public void destroy()
	{
		try
		{
			// If no header was read, these fields are null. The exception is logged, and the
			// finally block still clears both before the parent is destroyed.
			byteArrayIS.close();
			dataIS.close();			
		}
		catch(Exception e)
		{
			Log.e("DecryptedDataInputStream.java", e.toString());
			
		}
		finally
		{
			byteArrayIS = null;
			dataIS = null;
		}		
		
		super.destroy();
	}    
	
}
