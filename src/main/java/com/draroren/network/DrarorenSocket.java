/*
 * Wraps one TCP socket in a callback-driven, non-blocking style on Android. Connect starts a
 * daemon thread that connects and reports through ConnectCB. Write and Read prepare a request and
 * return -19 (would-block), lazily starting a long-lived worker thread. That worker waits for
 * setWriteCallbackRegistered or setReadCallbackRegistered, does the blocking I/O, sets a ready
 * flag, and fires WriteCB or ReadCB; the caller then calls Write or Read again to collect the
 * result. Outgoing bodies get a smartphone header and are encrypted; incoming data loses its
 * encryption header, is decrypted and buffered, and has its smartphone header parsed off.
 * Disconnect and finishNetworkFlow tear the connection and workers down.
 */
package com.draroren.network;

import android.util.Log;

import com.draroren.jlet.DecryptedDataIntputStream;
import com.draroren.jlet.EncryptedDataOutputStream;
import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * The public Connect, Write, Read and Disconnect methods are synchronized on this instance, but
 * the worker threads touch the same fields without that lock and coordinate only through the
 * boolean flags below.
 */
public class DrarorenSocket implements ISocket {
	/**
	 * These two flags decide whether the smartphone-header layer and the encryption layer apply,
	 * in both directions.
	 */
	private boolean m_isAddSmartPhoneHeader =true;
	private boolean m_isEncryptDecrypt      =true;
	private ConnectCB m_cbConnect 	 	=null;
	private WriteCB   m_cbWrite		 	=null;
	private ReadCB	  m_cbRead   		=null;
	private DisconnectCB m_cbDisconnect =null;
	/**
	 * m_writeLength and m_readLength hold the results handed back on the second Write or Read call
	 * of a cycle.
	 */
	private int     m_writeLength=0;
	private int 	m_readLength=0;
	/**
	 * Set by the writer thread after a send and consumed by the next Write; m_isReadReady plays
	 * the same role for Read.
	 */
	private boolean m_isWrite=false;
	private boolean m_isReadReady=false;
	/**
	 * Outgoing staging buffer, reallocated whenever header plus body would leave 8 bytes or fewer
	 * of spare room.
	 */
	private byte[]  m_writeBuffer = new byte[2048];
	/**
	 * The first network read of each incoming message asks for this many extra bytes.
	 */
	private int m_SERVER_HEADER_LENGTH=32; //모바일 헤더 32바이트
	/**
	 * Raw, decrypted, caller-bound and scratch arrays; m_TempArray is used to shift leftover bytes
	 * back to index 0.
	 */
	private byte[] m_rawReadArray=null;
	private byte[] m_decryptedArray=null;
	private byte[] m_readBuffer=null;
	private byte[] m_TempArray=null;
	/**
	 * Count of decrypted bytes at the front of m_decryptedArray that have not yet been handed to
	 * the caller.
	 */
	private int m_decryptedArrayAvailableLength=0;		//AvailableLength가 읽을 양보다 작은경우
	private int m_totalReadRawDataLength=0;
	
	/**
	 * True once the current incoming message's smartphone header has been parsed.
	 */
	private boolean m_isHeaderRead=false;
	/**
	 * True once the 14-byte encryption packet header of the current incoming message has been
	 * consumed.
	 */
	private boolean m_isReadEncryptionHeader=false;
	/**
	 * Makes Write build writeArray only once per cycle, so the follow-up Write call does not
	 * re-encode the buffer.
	 */
	private boolean m_isWroteToArray=false;
	private int m_NetworkWriteLength=0;
	private byte[] writeArray=null;
	/**
	 * Set at the end of Disconnect; it silences every callback and makes a worker return at its
	 * next iteration.
	 */
	private boolean m_bThreadKillFlag=false;
	
	private Thread m_writeThread=null;
	private Thread m_readThread=null;
	private Thread m_connectThread=null;

	/**
	 * The lengths the workers should handle, recorded by Write and Read for the thread to pick up.
	 */
	private int m_requestedReadLength = 0;
	private int m_requestedWriteLength = 0;
	/**
	 * Go signals for the workers; each worker clears its flag, so one registration yields one I/O
	 * operation.
	 */
	private boolean m_writeCallbackRegistered = false;
	private boolean m_readCallbackRegistered = false;
	
	/**
	 * Request flags that end the worker loops; the Stopped flags are the workers' replies, polled
	 * by finishNetworkFlow.
	 */
	private boolean m_requestStopReadThread = false;
	private boolean m_requestStopWriteThread = false;
	private boolean m_readThreadStopped = false;
	private boolean m_writeThreadStopped = false;
	

	/**
	 * 32 KiB read arrays for the builds selected in the constructor.
	 */
	static final int m_nReadBufferSize = 1024*32;
	
	public DrarorenSocket(Jlet aJlet){
		// For these build flags the read arrays get 32 KiB; otherwise they match the initial
		// 2048-byte write buffer.
		if(Define.IS_IRA || Define.IS_BASEBALL2011 || Define.IS_BLASTINFINITY){
			m_rawReadArray = new byte[m_nReadBufferSize];
	 		m_decryptedArray = new byte[m_nReadBufferSize];
	 		m_readBuffer = new byte[m_nReadBufferSize];
	 		m_TempArray = new byte[m_nReadBufferSize];
		}else{
			m_rawReadArray = new byte[m_writeBuffer.length];
	 		m_decryptedArray = new byte[m_writeBuffer.length];
	 		m_readBuffer = new byte[m_writeBuffer.length];
	 		m_TempArray = new byte[m_writeBuffer.length];			
		}
		m_Jlet=aJlet;
	 	m_isWrite=false;
	 	m_isReadReady=false;
	 	// The service-provider setting picks the carrier string given to the header builder; the
	 	// Google setting also uses "SKT". Any other value leaves smartphoneHeader null.
	 	if(Define.SERVICE_PROVIDER==Define.SERVICE_PROVIDER_SKT){
	 		smartphoneHeader = new EzSmartphoneHeader(m_Jlet,"SKT", 0x43214321L, "5678");	
	 	}else if(Define.SERVICE_PROVIDER==Define.SERVICE_PROVIDER_KT){
	 		smartphoneHeader = new EzSmartphoneHeader(m_Jlet,"KT", 0x43214321L, "5678");
	 	}else if(Define.SERVICE_PROVIDER==Define.SERVICE_PROVIDER_LGT){
	 		smartphoneHeader = new EzSmartphoneHeader(m_Jlet,"LGT", 0x43214321L, "5678");		
	 	}else if(Define.SERVICE_PROVIDER==Define.SERVICE_PROVIDER_GOOGLE){
			smartphoneHeader = new EzSmartphoneHeader(m_Jlet,"SKT", 0x43214321L, "5678");		
		}
	 	
		// With the header layer on, the first incoming chunk is expected to start with a header.
		if(m_isAddSmartPhoneHeader)
	 		m_isHeaderRead=false;
	 	else
	 	 	m_isHeaderRead=true;
	 	m_isReadEncryptionHeader=false;
	 	m_bodySize=0;
	 	m_readBodySize=0;
	 	
	 	// One encryptor serves every write; a new decryptor is created by the reader thread for
	 	// each incoming message.
	 	m_encryptedDOS = new EncryptedDataOutputStream(m_Jlet);
	}
	
	private Jlet m_Jlet;
	private EzSmartphoneHeader smartphoneHeader;
	/**
	 * Read compares this with m_readBodySize to detect that a whole message has been delivered.
	 */
	private int m_bodySize; //모바일 요청한 본문의 사이즈.
	private int m_readBodySize; //읽어서 배열에 담은 본문 사이즈 .
	private EncryptedDataOutputStream m_encryptedDOS;
	private DecryptedDataIntputStream m_decryptedDIS;	
	
	private Socket 		 			m_oSocket;
	private DataInputStream 		m_dis;
	private DataOutputStream 		m_dos;

	public void setConnectCB( ConnectCB a_cbConnect ){
		m_cbConnect = a_cbConnect;
	}
	
	public void setDisconnectCB( DisconnectCB a_cbDisconnect ){
		m_cbDisconnect = a_cbDisconnect;
	}
	
	public void setWriteCB( WriteCB a_cbWrite ){
		m_cbWrite = a_cbWrite;
	}
	
	public void setReadCB( ReadCB a_cbRead ){
		m_cbRead = a_cbRead;
	}
	
	/**
	 * All four on*Complete helpers drop the callback once Disconnect has set m_bThreadKillFlag.
	 */
	private void onWriteComplete(int a_nWriteSize)
	{
		if (m_bThreadKillFlag) return;

		if (m_cbWrite != null)
			m_cbWrite.OnCallback(a_nWriteSize);	
	}
	
	private void onReadComplete(int a_nReadSize)
	{
		if (m_bThreadKillFlag) return;
		
		// A read result is also dropped when the socket has already been cleared.
		if (m_cbRead != null && m_oSocket!= null)
			m_cbRead.OnCallback(a_nReadSize);
	}
	
	private void onDisconnetComplete(boolean a_bTimeout)
	{
		if (m_bThreadKillFlag) return;
		
		if (m_cbDisconnect != null)
			m_cbDisconnect.OnCallback(a_bTimeout);	
	}
	
	private void onConnectComplete(int a_nResult) 
	{
		if (m_bThreadKillFlag) return;
		
		if (m_cbConnect != null)
			m_cbConnect.OnCallback(a_nResult);	
	}
	
	/**
	 * Always returns 0. The real outcome arrives through ConnectCB, synchronously on the caller's
	 * thread if already connected, otherwise from the connect thread. It clears the kill flag so
	 * callbacks work again after an earlier Disconnect.
	 */
	public synchronized int Connect(final String a_sHost, final int a_nPort) 
	{
		int nResult = 0; 
		m_bThreadKillFlag = false;
		
		if (m_oSocket == null) 
		{
			m_oSocket = new Socket();
			if (m_oSocket == null)
			{
				return -2;
			}
		}
		if (m_oSocket.isConnected()) 
		{
			onConnectComplete(0);
		}
		else
		{
			m_connectThread = new Thread(){
				@Override
				public void run()
				{
					try
					{
						// The connect waits at most 20 seconds. The buffered data streams are
						// created only if absent and then reused until Disconnect clears them.
						m_oSocket.connect(new InetSocketAddress(a_sHost, a_nPort), 20*1000);		// 20초 타임아웃 추가   
						if (m_dis == null)
						{
							BufferedInputStream bis = new BufferedInputStream(m_oSocket.getInputStream());
							m_dis = new DataInputStream(bis);
						}
						if (m_dos == null)
						{
							BufferedOutputStream bos = new BufferedOutputStream(m_oSocket.getOutputStream());
							m_dos = new DataOutputStream(bos);
						}
					}
					catch (SocketException e) {
						// Dropping the socket makes the next Connect build a new Socket instead of
						// retrying this one.
						m_oSocket = null;
						Log.e("[DrarorenSocket.java]", "[Connect()][SocketException e:" + e.toString() + "] 1");
						onConnectComplete(-1);
						return;
					} catch (IOException e) {
						m_oSocket = null;
						Log.e("[DrarorenSocket.java]", "[Connect()][IOException e:" + e.toString() + "]" );
						onConnectComplete(-1);
						return;
					}
					
					try
					{
						if(!m_oSocket.isConnected()){
							onConnectComplete(-1);
							return;
						}
						
						// A read timeout of 0 means reads block indefinitely, so the reader thread
						// only wakes on data, end of stream or socket closure.
						m_oSocket.setKeepAlive(true);		// 소켓 열어놓음.
						m_oSocket.setSoTimeout(0);
					}
					catch (SocketException e) {
						Log.e("[DrarorenSocket.java]", "[Connect()][SocketException e:" + e.toString() + "] 2");
						e.printStackTrace();
						onConnectComplete(-1);
						return;
					}
					
					// Clears result flags so a completion left over from a previous connection is
					// not returned after reconnecting.
					m_isWrite=false;
					m_isReadReady=false;
					
					onConnectComplete(0);
					
				}
			};
			
			m_connectThread.setDaemon(true);
			m_connectThread.start();
		}
		return nResult;
	}
	
	/*
	 * 소켓 write는 쓰레드에서 수행한다.
	 */
	public synchronized int  Write(ByteBuffer a_oBuffer) {
		//위의 isWrite는 실제 write가 두번일어나기에 true이후 false를 하는 시점에 사용하기 위함
		
		if(m_oSocket==null){
			// -1 means no socket; Connect has not run or the socket was cleared.
			return -1;
		}else if(m_isWrite){
			// Second call of a cycle: returns the caller's body length and clears both flags so
			// the next call builds a new packet. Example: Write(100-byte buffer) returns -19, the
			// thread sends and fires WriteCB, and the next Write returns 100.
			m_isWrite = false;
			m_isWroteToArray = false;
			return m_writeLength;
		} 
		
		// The body is taken as the buffer's full capacity, not its remaining count.
		if (!m_isWroteToArray) {
			m_isWroteToArray = true;
			if(m_isAddSmartPhoneHeader){
				//서버로 보낼 헤더 생성
			 	byte[] header = smartphoneHeader.getFastGatewayEXHeader(a_oBuffer.capacity());
			 	//헤더, 본문과 암호화 패딩(8)이 다 들어가도록 버퍼를 늘린다.
			 	if(m_writeBuffer.length-8<=header.length+a_oBuffer.capacity())
			 		m_writeBuffer = new byte[header.length+a_oBuffer.capacity()+16];
			 	 //writeBuffer에 헤더를 담는다.
		 		System.arraycopy(header, 0, m_writeBuffer, 0, header.length);
		 		//본문 ByteBuffer를 네트워크로 보낼 바이트 배열로 옮긴다.
		 		
		 		byte[] data = new byte[a_oBuffer.capacity()];
		 		// get copies capacity bytes starting at the buffer's position, so the position
		 		// must be 0 or a BufferUnderflowException is thrown.
		 		a_oBuffer.get(data,0,a_oBuffer.capacity());
		 		
		 		//본문 헤더를 포함한 버퍼를 만든다.
		 		System.arraycopy(data, 0, m_writeBuffer,header.length,data.length);
		 		// 본문 길이 조사.

		 		m_NetworkWriteLength = header.length+data.length;
			}else if(m_isAddSmartPhoneHeader==false){
		 		byte[] data = new byte[a_oBuffer.capacity()];
		 		a_oBuffer.get(data,0,a_oBuffer.capacity());
		 		// Example: a 2045-byte body with the 2048-byte buffer gives 2040 <= 2045, so the
		 		// buffer becomes 2061 bytes.
		 		if(m_writeBuffer.length-8<=data.length)
		 			m_writeBuffer = new byte[data.length+16];
		 		//본문 헤더를 포함한 버퍼를 만든다.
		 		System.arraycopy(data, 0, m_writeBuffer,0,data.length);
		 		// 본문 길이 조사.
		 		m_NetworkWriteLength = data.length;
				
			}
	 		// Without encryption, writeArray is the staging buffer itself, and only
	 		// m_NetworkWriteLength bytes of it are sent.
	 		if(!m_isEncryptDecrypt){
	 			writeArray=m_writeBuffer;
	 		}else{
		 		// The growth steps above keep at least 8 spare bytes, so this holds and the buffer
		 		// is encrypted in place.
		 		if(m_writeBuffer.length-8>m_NetworkWriteLength)
		 			m_encryptedDOS.Encrypt(m_writeBuffer, m_NetworkWriteLength);
		 		// The wire packet is the encryption header followed by getEncryptedDataLength
		 		// bytes of the encrypted buffer; m_NetworkWriteLength becomes that combined
		 		// length.
		 		byte[] tempHeader = m_encryptedDOS.getEncryptPacketHeader();
		 		int length = tempHeader.length+m_encryptedDOS.getEncryptedDataLength();
		 		
		 		
		 		ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
		 		try {								
		 			baos.write(tempHeader, 0, tempHeader.length);
		 			baos.write(m_writeBuffer, 0, m_encryptedDOS.getEncryptedDataLength());
				 	m_NetworkWriteLength = length;
			 		writeArray=baos.toByteArray();
				} finally {
					try { baos.close();} catch (Exception e){Log.e("Jlet",e.toString());e.printStackTrace();}
				}
		 		
	 		}
		}
		// The writer thread is created once and survives across writes; it polls its go flag every
		// 100 ms.
		if (m_writeThread == null)
		{
			m_writeThread = new Thread() {
				@Override
				public void run()
				{
					while(!m_requestStopWriteThread)
					{
						if (!m_writeCallbackRegistered)
						{
							try {
								this.sleep(100);
							} catch (Exception e) {
								Log.e("[DrarorenSocket.java]", "[m_writeThread][run] SLEEP EXCEPTION 2");
								Log.e("[DrarorenSocket.java]", "[m_writeThread][run] " + e.toString());
								e.printStackTrace();
							}
							continue;
						}
						// Cleared before sending so that a registration made during the send
						// starts the next send.
						m_writeCallbackRegistered = false;

						// Locks on the current writeArray, which is set to null after a send; a
						// fresh Write must rebuild it before the next registration.
						synchronized (writeArray)
						{
							try {
								if (m_bThreadKillFlag)
								{
									m_writeThread = null;
									return;
								}
								// The value reported later is the caller's body length, not the
								// header-plus-ciphertext count actually sent.
								m_writeLength = m_requestedWriteLength;
								m_dos.write(writeArray, 0, m_NetworkWriteLength);
								m_dos.flush();
							}catch (IOException e) {
								Log.e("[DrarorenSocket.java]", "[m_writeThread][run] RETURN 1");
								// On any failure the thread clears its own reference and ends, so
								// the next Write starts a new writer.
								onWriteComplete(-1);

								m_writeThread = null;
								return;
							} catch (Exception e) {
								onWriteComplete(-1);

								m_writeThread = null;
								return;
							}
							writeArray = null;
							// m_isWrite is set before the callback so a Write made from inside the
							// callback sees the completed result.
							m_isWrite = true;
							onWriteComplete(0);
							try {
								this.sleep(5);
							}
							catch (InterruptedException e)
							{
								Log.e("[DrarorenSocket.java]", "[m_writeThread][run] SLEEP EXCEPTION 0");
								e.printStackTrace();
							}
						}	
					}
					
					m_writeThreadStopped = true;
				}
			};
			
			m_writeThread.setDaemon(true);			
			m_writeThread.start();
		}

		// Recorded on every pending call; the worker reads it only after the go flag is set.
		m_requestedWriteLength = a_oBuffer.capacity();
		Log.e("[DrarorenSocket.java]", "[Write] RETURN M_E_WOULDBLOCK");
       	return -19;
	}
	
	/*
	 * 소켓 read는 쓰레드에서 수행한다.
	 */
	public synchronized int Read(ByteBuffer a_oBuffer) {
		if(m_oSocket==null){
			// -2 means no socket.
			return -2;
		}
		
		//서버에서 요청한 응답이 본문과 헤더만큼 받았다면 읽는다.
		if(a_oBuffer.capacity()<m_decryptedArrayAvailableLength  && !m_isReadReady){
			m_isReadReady=true;
			m_readLength = a_oBuffer.capacity();
			System.arraycopy(m_decryptedArray, 0, m_readBuffer, 0, m_readLength);
			m_readBodySize+=m_readLength;
			System.arraycopy(m_decryptedArray, m_readLength, m_TempArray, 0, m_decryptedArrayAvailableLength-m_readLength);
			System.arraycopy(m_TempArray, 0, m_decryptedArray, 0, m_decryptedArrayAvailableLength-m_readLength);
			m_decryptedArrayAvailableLength-=m_readLength;
			
		}
		// Consumes a result prepared either just above or by the reader thread.
		if(m_isReadReady){
			int nReadSize = 0;
			m_isReadReady = false;
			// For a message's first chunk the header parser strips the header, supplies the total
			// body length, and only the remaining body bytes reach the caller.
			if(!m_isHeaderRead){
				try{
					if(m_isAddSmartPhoneHeader){
						ByteBuffer tempBuf = ByteBuffer.wrap(m_readBuffer);
						byte[] realData = smartphoneHeader.readHeader(tempBuf, 0, m_readLength);
						a_oBuffer.put(realData,0,realData.length);
						m_isHeaderRead = true;
						m_bodySize = smartphoneHeader.GetTotalRealDataLength();
						nReadSize = realData.length;					
					}
					
				}catch (IOException e) {
					// Only a parse failure reports -1 through the read callback; the method itself
					// still returns nReadSize, here 0.
					m_cbRead.OnCallback(-1);
				}
			}else{
				a_oBuffer.put(m_readBuffer,0,m_readLength);
				nReadSize = m_readLength;
			}
			// When the whole body has been delivered, all per-message state is reset so the next
			// read expects new headers.
			if(m_readBodySize==m_bodySize){
				if(m_isAddSmartPhoneHeader)
					m_isHeaderRead=false;
				m_readBodySize=0;
				m_bodySize=0;
				m_totalReadRawDataLength=0;
				m_isReadEncryptionHeader=false;
				m_decryptedDIS=null;				
				m_decryptedArrayAvailableLength=0;
			}
			return nReadSize;
		}
		
		// The reader thread is created once, persists across reads and polls its go flag every 100
		// ms.
		if (m_readThread == null)
		{
			m_readThread = new Thread() {
				@Override
				public void run()
				{
					while(!m_requestStopReadThread)
					{
						if (!m_readCallbackRegistered)
						{
							try {
								this.sleep(100);
							} catch (Exception e) {
								Log.e("[DrarorenSocket.java]", "[m_readThread][run] SLEEP EXCEPTION 2");
								Log.e("[DrarorenSocket.java]", "[m_readThread][run] " + e.toString());
								e.printStackTrace();
							}
							continue;
						}
						m_readCallbackRegistered = false;

						synchronized (m_rawReadArray)
						{
							try {
								if (m_bThreadKillFlag)
								{
									m_readThread = null;
									m_readThreadStopped = true;
									return;
								}
								
								//최초read시인 경우와 이후 read인 경우에 길이 설정
								m_readLength = m_requestedReadLength;

								int nRet = 0;
								int totalReadLength = 0;
								// The first read of a message also fetches the 32-byte smartphone
								// header.
								if(!m_isHeaderRead)
									m_readLength+=m_SERVER_HEADER_LENGTH;
								
								if(m_isEncryptDecrypt){
									// Only bytes not already buffered are fetched, rounded up to a
									// multiple of 8, plus 14 for the encryption header on a
									// message's first read. Example: request 100 on a first read
									// gives 132, rounded to 136, plus 14 = 150 bytes.
									int nReadLength = m_readLength-m_decryptedArrayAvailableLength;
									if (nReadLength%8!=0)
										nReadLength += (8 - (nReadLength)%8);
									
									if(!m_isReadEncryptionHeader)
										nReadLength+=14;
									
									nRet = 0;
									totalReadLength = 0;
									
									// read may return fewer bytes than asked, so it loops until
									// the exact count arrives; -1 means the peer closed.
									while (totalReadLength < nReadLength){
										nRet = m_dis.read(m_rawReadArray, totalReadLength, nReadLength-totalReadLength);
										
										if(nRet==-1){
											onReadComplete(-1);

											m_readThread = null;
											m_readThreadStopped = true;
											return;
										}
										
										
										totalReadLength += nRet;
										m_totalReadRawDataLength +=nRet;
									}
									
									if(!m_isReadEncryptionHeader){
										// A new decryptor per message is initialized from the
										// 14-byte header at the front of the raw data.
										m_decryptedDIS = new DecryptedDataIntputStream(m_Jlet);
										if(!m_decryptedDIS.readEncryptPacketHeader(m_rawReadArray)){
											onReadComplete(-1);

											m_readThread = null;
											m_readThreadStopped = true;
											return;
										}
										//보안헤더 받음 플래그
										m_isReadEncryptionHeader = true;
										//헤더만큼 준 후에 m_rawArray를 초기화한다.
										//초기화라기보다는, 헤더를 포함한 배열의 헤더부분을 해당 위치에 없애고 떙겨줌.
										totalReadLength-=14;
										// Drops the 14 header bytes by copying the remainder
										// through m_TempArray back to index 0.
										System.arraycopy(m_rawReadArray, 14, m_TempArray, 0, totalReadLength);
										System.arraycopy(m_TempArray, 0, m_rawReadArray, 0, totalReadLength);
									}

									// Decrypted bytes are appended after any leftover. The first
									// m_readLength go to m_readBuffer and the rest stay buffered.
									// Example: 136 decrypted, 132 delivered, 4 kept for the next
									// Read.
									m_decryptedDIS.Decrypt(m_rawReadArray,totalReadLength);
									System.arraycopy(m_rawReadArray, 0, m_decryptedArray, m_decryptedArrayAvailableLength, totalReadLength);
									m_decryptedArrayAvailableLength +=totalReadLength;

										
									System.arraycopy(m_decryptedArray, 0, m_readBuffer, 0, m_readLength);
									System.arraycopy(m_decryptedArray, m_readLength, m_TempArray, 0, m_decryptedArrayAvailableLength-m_readLength);
									System.arraycopy(m_TempArray, 0, m_decryptedArray, 0, m_decryptedArrayAvailableLength-m_readLength);
									m_decryptedArrayAvailableLength=m_decryptedArrayAvailableLength-m_readLength;
									
								}else{					
									// Without encryption a single read is made and may return
									// fewer bytes than requested.
									m_readLength = m_dis.read(m_readBuffer, 0, m_readLength);
								}
								
								// Header bytes are not counted toward the body total.
								if(!m_isHeaderRead)
									m_readBodySize+=(m_readLength-m_SERVER_HEADER_LENGTH);
								else
									m_readBodySize+=m_readLength;
							}catch (IOException e) {

								onReadComplete(-1);
								
								m_readThread = null;
								m_readThreadStopped = true;
								return;
							}
							catch (Exception e) {

								onReadComplete(-1);
								
								m_readThread = null;
								m_readThreadStopped = true;
								return;
							} 

							// Ready flag is set before the callback so a Read issued from the
							// callback returns the data.
							m_isReadReady = true;
							onReadComplete(0);
							try {
								this.sleep(5);
							}
							catch (InterruptedException e)
							{
								Log.e("[DrarorenSocket.java]", "[m_readThread][run] SLEEP EXCEPTION 1");
								e.printStackTrace();
							}
						}	
					}
					
					m_readThreadStopped = true;
				}
			};
			
			m_readThread.setDaemon(true);
			m_readThread.start();
		}

		// The worker uses this capacity as the number of body bytes to deliver on the next
		// registration.
		m_requestedReadLength = a_oBuffer.capacity();
		Log.e("[DrarorenSocket.java]", "[Read] RETURN M_E_WOULDBLOCK [m_requestedReadLength:" + m_requestedReadLength + "]");
       	return -19;
	}
	
	/**
	 * Closes the socket and streams, fires DisconnectCB while callbacks are still enabled, resets
	 * per-message state and header session data, and finally sets the kill flag.
	 */
	public synchronized void Disconnect()
	{
		Log.e("[DrarorenSocket.java]", "Disconnect() Start");
		
		try {
			
			if (m_oSocket != null)
			{
				// 연결 중이거나 이미 닫힌 방향이 있어도 close는 한다.
				try {
					// Shutdown can throw on an unconnected or half-closed socket; the exception is
					// caught so close still runs.
					m_oSocket.shutdownInput();
					m_oSocket.shutdownOutput();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(!m_oSocket.isClosed())
					m_oSocket.close();
				m_oSocket = null;
			}

			if (m_dis != null)
			{
				try {
					if (m_dis.markSupported()) {
						try {
							m_dis.reset();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					m_dis.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally {
					m_dis = null;
				}
				
			}
			
			if (m_dos != null)
			{
				// An IOException from flush or close goes to the outer handler, and the finally
				// block still clears the references.
				m_dos.flush();
				m_dos.close();
				m_dos = null;
			}
			
			if (m_cbDisconnect != null)
				onDisconnetComplete(false);
			
		} catch (IOException e) {
			Log.e("[DrarorenSocket.java]", "[Disconnect()] [e:" + e.toString() + "]");
			e.printStackTrace();
		}
		finally {
			m_oSocket = null;
			m_dis = null;
			m_dos = null;
		}
		
		// Resets the header's sequence number and session key so a later connection starts over.
		initializeSmartphoneHeader();	
		if(m_isAddSmartPhoneHeader)
	 		m_isHeaderRead=false;
	 	m_isReadEncryptionHeader=false;
	 	 m_readLength  = 0;
  	 	 m_readBodySize = 0;
  	 	 m_bodySize=0;
  	 	 m_decryptedArrayAvailableLength=0;
  	 	m_totalReadRawDataLength=0;
  	 		m_decryptedDIS = null;
  	 	m_decryptedArrayAvailableLength=0;
  	 	
  	 	// Set last, after the disconnect callback, so that callback is still delivered.
  	 	m_bThreadKillFlag=true;

  		Log.e("[DrarorenSocket.java]", "Disconnect() End");
	}
	
	private void initializeSmartphoneHeader(){
		if(smartphoneHeader!=null){
		smartphoneHeader.initializeSequenceNumber();
		smartphoneHeader.initialzeSessionKey();
		}
	}
	
	/**
	 * Beyond Disconnect, releases the buffers, callbacks, header builder and crypto helpers.
	 */
	public void destroy()
	{
		this.Disconnect();
		
		m_rawReadArray = null;
	 	m_decryptedArray=null;
	 	m_readBuffer=null;
	 	m_TempArray=null;
	 	m_oSocket = null;
	 	m_dis = null;
	 	m_dos = null;
		m_cbConnect = null;
		m_cbWrite = null;
		m_cbRead = null;
		m_cbDisconnect = null;
		m_writeBuffer = null;
		m_rawReadArray = null;
		m_decryptedArray = null;
		m_readBuffer = null;
		m_TempArray = null;
		writeArray = null;

		if(smartphoneHeader!=null){
			smartphoneHeader.destroy();
			smartphoneHeader = null;
		}
		m_Jlet = null;
		
		if(m_encryptedDOS!=null){
			m_encryptedDOS.destroy();
			m_encryptedDOS = null;
		}
		if(m_decryptedDIS!=null){
			m_decryptedDIS.destroy();
			m_decryptedDIS = null;
		}
		
	}
	
	/**
	 * Call after a Write that returned -19 to let the writer thread send the prepared packet.
	 */
	public void setWriteCallbackRegistered(boolean flag)
	{
		m_writeCallbackRegistered = flag;
	}
	
	/**
	 * Call after a Read that returned -19 to let the reader thread fetch the requested length.
	 */
	public void setReadCallbackRegistered(boolean flag)
	{
		m_readCallbackRegistered = flag;
	}
	
	/**
	 * Disconnects, then raises each stop flag and polls every 10 ms until that worker reports
	 * stopped or is no longer alive. A reader blocked in read leaves through its IOException path
	 * once the socket closes. Returns false only if the wait throws.
	 */
	public boolean finishNetworkFlow()
	{
		this.Disconnect();
		
		try {
			while (m_readThread != null && m_readThreadStopped == false && m_readThread.isAlive()) {
				m_requestStopReadThread = true;
				Thread.sleep(10);
			}
			
			while (m_writeThread != null && m_writeThreadStopped == false && m_writeThread.isAlive()) {
				m_requestStopWriteThread = true;
				Thread.sleep(10);
			}
		} catch (Exception e) {
			Log.e("[DrarorenSocket.java]", "[finishNetworkFlow] " + e.toString());
			return false;
		}
		
		return true;
	}
}
