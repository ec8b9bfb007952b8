/*
 * Wraps a blocking SocketChannel for a length-prefixed protocol in which each message starts with
 * a 16-byte header holding the data length at offset 12. makeCommData() frames outgoing data using
 * the shared static intro template. makeAuthHeader() returns a separate 44-byte template that the
 * setters fill in. Read(ByteBuffer) runs ReadHeader() and then ReadBody() over one 20 KB buffer,
 * keeping any bytes of following messages for the next call. Connect and Read(ByteBuffer) call
 * their callbacks without a null check, so those callbacks must be set first.
 */
package com.draroren.network;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class NUGIClientSocket{
	private SocketChannel   mChannel = null;
    /**
     * 20480 bytes, which is also the largest message ReadHeader() accepts.
     */
    private ByteBuffer      mReadBuffer = ByteBuffer.allocate(2048 * 10);
	/**
	 * Number of bytes held in mReadBuffer, counted from index 0.
	 */
	private Integer         mReadLength = 0;
	/**
	 * Header length plus data length of the message currently being read.
	 */
	private Integer         mTotalLength = 0;

	// NUGIS Auth Header
    	// identifier : 0~3
    	// APPLICATION_ID : 4~7
    	// AUTHORITY_KEY : 8~11
    	// PHONE_NUMBER : 24~27
    	// MODEL : 28~43 ( ascii char )
	public static final int  NUGIS_COMM_HEADER_LENGTH = 16;
	/**
	 * These templates are static, so every instance shares and overwrites the same bytes.
	 */
	private static byte[] m_nugisAuthHeader;
	private static byte[] m_nugisComIntro;
	
	private ISocket.ConnectCB			m_cbConnect = null;
	private ISocket.WriteCB			    m_cbWrite = null;
	private ISocket.ReadCB				m_cbRead = null;
	private ISocket.DisconnectCB		m_cbDisconnect = null;

	// 기본 헤더 값
	static {
		// The layout follows the comment above. setIdentifier() and setApplicationID() overwrite
		// offsets 0–7, and no setter here touches offsets 12–23.
		byte[] authHeader = new byte[28+16];
		authHeader[0] = 75;
		authHeader[1] = 83;
		authHeader[2] = 83;
		authHeader[3] = 78;
		authHeader[4] = -124;
		authHeader[5] = 3;
		m_nugisAuthHeader = authHeader;
		// Identifier at offsets 0–3, request number at 4–7 and data length at 12–15; this class
		// leaves offsets 8–11 at zero.
		byte[] comIntro = new byte[NUGIS_COMM_HEADER_LENGTH];
		comIntro[0] = 75;
		comIntro[1] = 83;
		comIntro[2] = 83;
		comIntro[3] = 78;
		comIntro[4] = 3;
		m_nugisComIntro = comIntro;
	}
	
	public void setConnectCB(ISocket.ConnectCB a_cbConnect){

		m_cbConnect = a_cbConnect;
	};

	public void setDisconnectCB(ISocket.DisconnectCB a_cbDisconnect){
		m_cbDisconnect = a_cbDisconnect;
	}

	public void setWriteCB(ISocket.WriteCB a_cbWrite){

		m_cbWrite = a_cbWrite;
	};

	public void setReadCB(ISocket.ReadCB a_cbRead){

		m_cbRead = a_cbRead;
	};

	/**
	 * Blocks until connected. Returns 0 on success and -1 on IOException.
	 */
	public synchronized int Connect(String a_sHost, int a_nPort){
		try
		{
			mChannel = SocketChannel.open(new InetSocketAddress(a_sHost, a_nPort));
			if(mChannel.isConnected() == true)
			{
				m_cbConnect.OnCallback(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} 
		return 0;
	}
	
	public int Write(byte[] a_sMessage)
	{
		return Write(ByteBuffer.wrap(a_sMessage));
	}

	public synchronized int Write(ByteBuffer a_oBuffer)
	{
		int nWriteLength = -1;
		if (mChannel == null) 
		{
			if( m_cbWrite != null )
				m_cbWrite.OnCallback(-1);
		}
		else
		{
			nWriteLength = 0;
			try
			{
				nWriteLength = mChannel.write(a_oBuffer);
				if( m_cbWrite != null )
					m_cbWrite.OnCallback(0);
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				// The callback fires with -1, but the return value stays 0 because nWriteLength
				// was reset before the write.
				m_cbWrite.OnCallback(-1);
			}	
		}
		
		return nWriteLength;
	}

	/**
	 * Appends whatever the channel has to mReadBuffer without any framing and reports the raw
	 * count to m_cbRead, where -1 means end of stream. The return value is always 0.
	 */
	public synchronized int Read()
	{
		try {
			// 읽은 바이트는 다음 Read(ByteBuffer)가 이어서 쓴다.
			int nReadResult = mChannel.read(mReadBuffer);
			if( m_cbRead != null )
				m_cbRead.OnCallback(nReadResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
		
	}

	/**
	 * Copies exactly one whole message, header included, into a_oBuffer and returns its length. On
	 * end of stream, a read error, an invalid length or too little room in a_oBuffer, it discards
	 * every buffered byte and returns -1.
	 */
	public synchronized int Read(ByteBuffer a_oBuffer)
	{
		int nReadResult = -1;
		if (mChannel == null) 
		{
		}
		else
		{
			// 지난번에 읽어 둔 다음 메시지의 바이트부터 시작한다.
			mReadLength = mReadBuffer.position();
			//1. 헤더를 읽는다
			mTotalLength = ReadHeader();
			if (mTotalLength.intValue() < 0)
			{
				mReadBuffer.clear();
				return -1;
			}
			//2. 헤더에 기록된 길이 만큼 읽는다.
			if (ReadBody() < 0 || mTotalLength.intValue() > a_oBuffer.remaining())
			{
				mReadBuffer.clear();
				return -1;
			}
			// Copies from index 0 because, after the compact below, each message always starts at
			// the front of mReadBuffer.
			a_oBuffer.put(mReadBuffer.array(), 0, mTotalLength.intValue());

			// 이 메시지 뒤에 함께 읽힌 바이트는 버퍼 앞으로 옮겨 둔다.
			mReadBuffer.limit(mReadLength).position(mTotalLength.intValue());
			// Example: with 150 bytes buffered and a 100-byte message, 50 bytes move to index 0
			// and the position becomes 50, which the next call uses as mReadLength.
			mReadBuffer.compact();
			m_cbRead.OnCallback(mTotalLength);
		
			nReadResult = mTotalLength.intValue();
		}
		
		return nReadResult;
	}

	/**
	 * Reads until at least 16 bytes are buffered, then adds the header size to the stored data
	 * length. For example, a stored length of 84 gives 100. Results under 16 or over the buffer
	 * capacity are rejected, including stored lengths that wrap negative.
	 */
	public int ReadHeader(){
		while(mReadLength < NUGIS_COMM_HEADER_LENGTH ){
		try {
			int nRead = mChannel.read(mReadBuffer);
			if (nRead < 0)
				return -1;
			mReadLength += nRead;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}}

		// 헤더에 기록된 데이터 길이 + 헤더 길이
		int dataLen = LGUtil.byteArrayToInt(mReadBuffer.array(), 12) + NUGIS_COMM_HEADER_LENGTH;
		if (dataLen < NUGIS_COMM_HEADER_LENGTH || dataLen > mReadBuffer.capacity())
			return -1;

		return dataLen;
	}

	public int ReadBody()
	{
		// Keeps reading until the whole message is buffered. These reads may also bring in bytes
		// of the next message, which Read(ByteBuffer) keeps.
		while(mReadLength <  mTotalLength.intValue())
		{
		try {
			int nRead = mChannel.read(mReadBuffer);
			if (nRead < 0)
				return -1;
			mReadLength += nRead;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		}
		
		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setIdentifier(Integer val)
	{
		// Writes the bytes from intToByteArray in reverse order into offsets 0–3 of both
		// templates, so both headers always carry the same identifier.
		byte[] tmp = LGUtil.intToByteArray(val);
		
		for(int i = 0, j = 3; i < 4; ++i, --j)
		{
			m_nugisAuthHeader[i] = tmp[j];
		}
		for(int i = 0, j = 3; i < 4; ++i, --j)
		{
			m_nugisComIntro[i] = tmp[j];
		}
	}

	public void setApplicationID(Integer val)
	{
		byte[] tmp = LGUtil.intToByteArray(val);
		for(int i = 4, j = 3; i < 8; ++i, --j)
		{
			m_nugisAuthHeader[i] = tmp[j];
		}
	}

	public void setAuthorityKey(Integer val)
	{
		byte[] tmp = LGUtil.intToByteArray(val);
		
		for(int i = 8, j = 3; i < 12; ++i, --j)
		{
			m_nugisAuthHeader[i] = tmp[j];
		}
	}
	
	public void setPhoneNumber(String str)
	{
	    // "+82"로 시작하면 국가 코드를 "0"으로 바꾼다
		String phonenumber = (str.indexOf("+82") == -1) ? str : "0" + str.substring(3);
		Log.d("NUGIClientSocket.java", " phonenumber = " + phonenumber);
		// 번호가 없으면(SIM 없음) 0을 넣는다
		int phonenumberint = phonenumber.isEmpty() ? 0 : Integer.valueOf(phonenumber);
		byte[] tmp = LGUtil.intToByteArray(phonenumberint);
		for(int i = 24, j = 3; i < 28; ++i, --j)
		{
			m_nugisAuthHeader[i] = tmp[j];
		}
	}

	public void setRequestNumber(Integer val)
	{
		// Request number at offsets 4–7 of the intro; in the auth header those offsets hold the
		// application ID.
		byte[] tmp = LGUtil.intToByteArray(val);
		for(int i = 4, j = 3; i < 8; ++i, --j)
		{
			m_nugisComIntro[i] = tmp[j];
		}
	}
	
	private void setDataLength(Integer val)
	{
		// Fills offsets 12–15, the same position ReadHeader() reads the length from in incoming
		// messages.
		byte[] tmp = LGUtil.intToByteArray(val);
		for(int i = 12, j = 3; i < NUGIS_COMM_HEADER_LENGTH; ++i, --j)
		{
			m_nugisComIntro[i] = tmp[j];
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	public byte[] makeAuthHeader(){
		return m_nugisAuthHeader;
	}
	
	public byte[] makeCommData(byte[] data, int len){
		// len must equal data.length. A larger array overflows the buffer, and a smaller one
		// leaves zero bytes at the end.
		setDataLength(len);
		Integer tLen = m_nugisComIntro.length + len;
		ByteBuffer tBuf = ByteBuffer.allocate(tLen.intValue());
		tBuf.put(m_nugisComIntro);
		tBuf.put(data);
		
		return tBuf.array();
	}
	
	public byte[] makeCommData(String data){
		// Uses the platform default charset, so the stored length counts encoded bytes, not
		// characters.
		byte[] bytes = data.getBytes();
		setDataLength(bytes.length);
		Integer tLen = m_nugisComIntro.length + bytes.length;
		ByteBuffer tBuf = ByteBuffer.allocate(tLen.intValue());
		tBuf.put(m_nugisComIntro);
		tBuf.put(bytes);
		
		return tBuf.array();
	}
	
	public void setPhoneModel(String model)
	{
		byte[] tmp = null;
		// Caps the copy at 16 so it stays within offsets 28–43. For example, "ABC-123" fills
		// offsets 28–34.
		int len = model.length();
		if( len > 16 )
			len = 16;
		ByteBuffer buff = ByteBuffer.allocate(len);
		buff.put(model.getBytes(), 0, len);
		tmp = buff.array();
		
		for(int i = 28, j = 0; j < len; ++i, ++j)
		{
			m_nugisAuthHeader[i] = tmp[j];
		}
	}

	
	public synchronized int Disconnect()
	{
		// Only a connected channel is closed, and the method always returns 0.
		if ((mChannel == null) || (mChannel.isConnected() == false))
		{
		}
		else
		{
			try 
			{
				mChannel.close();
				if( m_cbDisconnect != null )
				    m_cbDisconnect.OnCallback(true);
			} catch (IOException e) 
			{
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			mChannel = null;
		}
		return 0;
	}
}
