/*
 * Base for the encrypting streams; it routes Blowfish calls to a Jlet kept in a static field,
 * which each new instance overwrites.
 */
package com.draroren.jlet;

public abstract class EzBlowfish {
	protected static Jlet sJlet;

	public EzBlowfish(Jlet a_Applet)
	{
		sJlet = a_Applet;
	}

	public abstract int getEncryptedDataLength();

	protected void Decrypt_Blowfish_Initialize(int a_nMasterKey)
	{
		sJlet.DecryptBlowFishInitialize(a_nMasterKey);
	}

	public void Decrypt(byte[] buf, int length)
	{
		sJlet.BlowFishDecrypt(buf, length);
	}

	public void destroy()
	{
	}
}
