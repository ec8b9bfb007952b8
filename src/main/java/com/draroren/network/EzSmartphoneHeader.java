/*
 * Builds the binary header that goes in front of each outgoing gateway packet, and parses the
 * header of incoming ones. The constructor and init() collect device, app and platform values
 * once, as byte arrays. getFastGatewayEXHeader() has makeHeaderData() encode these as a mutable
 * header of tag/length/value fields with one-byte tags from 0xf0 to 0xfe. makeHeader() then puts a
 * 7-byte main header in front, carrying the total length. readHeader() reads the fixed fields of a
 * reply and records the body size for GetTotalRealDataLength(). It also stores the returned
 * session key, so later outgoing headers carry it as field 0xf9.
 */
package com.draroren.network;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;

import java.io.IOException;
import java.nio.ByteBuffer;

/*
	DrarorenFastGateWay 접속 시 필요한 프로토콜의 헤더 파일입니다.
	DrarorenFastPart와 접속 시 필요한 헤더파일입니다.
*/

public class EzSmartphoneHeader {
	/**
	 * Controls debug(). It is true by default, so header tag and length mismatches are logged
	 * until setDebugState(false) is called.
	 */
	private boolean debugState = true;

	// network monitor
	private Object recvMonitor = new Object();

	// send header
	private byte[] m_phoneNumber;		// 전화번호
	private byte[] m_platformName;		//안드로이드 os 버전 명
	private byte[] m_platformVersion;	//   os 버전
	private byte[] phoneModel;			// 폰 모델 명
	private byte[] vendorName;			// 벤더명
	private byte[] userUniqueKey;		// 단말기 시리얼, IMEI로
	/**
	 * Held as a long but written as a 4-byte int, so only the low 32 bits are sent.
	 */
	private long m_serviceAuthenticationKey;	// 벤더 인증 키
	private byte[] applicationCode;		// 게임명
	private byte[] applicationVersion;	// 게임 버전
	/**
	 * Zero means no session. Field 0xf9 is written only after readHeader() has stored a nonzero
	 * key from a reply, and initialzeSessionKey() sets it back to zero.
	 */
	private long m_sessionKey;			// 로그인 후 세션키
	/**
	 * Starts at 1 and is written, then incremented, by every makeHeaderData(true) call, so each
	 * header built gets the next number. initializeSequenceNumber() restarts the count at 1.
	 */
	private long m_sequenceNumber;		// 패킷 번호
	/**
	 * Field 0xf7 is written only when this is 1 or 2. init() sets it to 1 and this class never
	 * changes it.
	 */
	private byte currentChannel;		// 패킷 송/수신 채널 ( 1, 2 )
	private long m_timeStamp;			// 현재 시간


	// recv header
	private Jlet m_Jlet;
	/**
	 * Body length worked out by the last readHeader() call: the total length minus the 7-byte main
	 * header and the mutable header. It is zeroed at the start of each parse and stays 0 if the
	 * buffer is null.
	 */
	private int bodySize;

	// 패킷 생성 및 수신 헤더 처리용 버퍼
	private DataSendBuffer m_dsSendBuffer;
	/**
	 * These buffers are reused across calls and cleared before each use rather than reallocated.
	 */
	private DataSendBuffer m_dsRecvBuffer;
	private DataSendBuffer m_dsHeaderBuffer;

	// Constant
	private final static int mainHeaderLength = 7;// 식별 코드(1) + 전체 길이(4) + 가변 헤더 길이(2)

    // Constructor
	public EzSmartphoneHeader(Jlet aJlet, String aVendorName, long aServiceAuthenticationKey, String aUserUniqueKey) {
		m_Jlet = aJlet;
		// getBytes() uses the platform default charset, so the length byte written for field 0xf0
		// counts encoded bytes, not characters.
		vendorName = aVendorName.trim().getBytes();
		m_serviceAuthenticationKey = aServiceAuthenticationKey;

		// Must run after m_Jlet is assigned, because init() reads the phone number and the
		// application context through it.
		init();
	}

    // Initializer
	private void init() {
		m_dsSendBuffer = new DataSendBuffer(false, false);	//   모두 정상 순서
		m_dsRecvBuffer = new DataSendBuffer(false, false);
		m_dsHeaderBuffer = new DataSendBuffer(false, false);

		// Each descriptive value is captured once here, so later changes are not seen by headers
		// built afterwards.
		phoneModel       = Build.MODEL.trim().getBytes();        // device name
		applicationCode  = Define.SMARTPHONE_HEADER_APP_ID.trim().getBytes();
		applicationVersion = Define.SMARTPHONE_HEADER_APP_VERSION.trim().getBytes();
		m_sequenceNumber   = 1;
		currentChannel    = 1;
        int nBuildVersion;

		// Chooses the platform name sent as field 0xfc. Mugeta builds send "ANDROID" when
		// BUILD_VERSION is 0 and "ANDROID01" when it is 1 or more. Fishing builds always send
		// "ANDROID01", and every other build sends "ANDROID".
		if( Define.IS_MUGETA ) {
            nBuildVersion = Integer.parseInt(Define.BUILD_VERSION);
            if (nBuildVersion == 0)
            {
                m_platformName = "ANDROID".trim().getBytes();
            }
            else if(nBuildVersion >= 1)
            {
                m_platformName = "ANDROID01".trim().getBytes();
            }
        }
        else if( Define.IS_FISHING  ){
            m_platformName = "ANDROID01".trim().getBytes();
        }
        else if(Define.IS_BLASTNEO == true
                || Define.IS_ALAGOSTOP == true
                || Define.IS_BASEBALL2011 == true
                || Define.IS_IRA == true
                || Define.IS_BLASTINFINITY == true){
            m_platformName = "ANDROID".trim().getBytes();
        }
        else
        {
            m_platformName = "ANDROID".trim().getBytes();
        }
		
		// Build.VERSION.SDK is the API level as a string, so field 0xfd carries it as text.
		m_platformVersion  = Build.VERSION.SDK.trim().getBytes();
		
		// The telephony service is used only to read the device ID below.
		TelephonyManager oTelephony = (TelephonyManager)m_Jlet.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		// 전화번호 뒤 10자리 사용
		String phoneNumber = "00000000000";		
		
		try{
			String strPhoneNumber = m_Jlet.getPhoneNumber();
			// Keeps the last 10 characters, so "01012345678" is sent as "1012345678". A null
			// number, or one shorter than 10 characters, throws inside the try and leaves the
			// eleven-zero default. Because of that default, field 0xfe is always sent.
			phoneNumber = String.format("%s", strPhoneNumber.substring(strPhoneNumber.length()-10));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		m_phoneNumber = phoneNumber.getBytes();
		// 단말기 ID를 얻을 수 없으면 빈 키로 두고 0xf2 항목을 보내지 않는다.
		String deviceId = "";
		try{
			// A null ID or a denied permission throws here. The exception is caught and deviceId
			// stays empty.
			deviceId = oTelephony.getDeviceId().trim();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		userUniqueKey = deviceId.getBytes();

	}





    // 헤더 구성을 위한 함수들


    private byte[] makeHeader(int aDataLength, int aMutableHeaderLength){
		// Writes the 7 bytes counted by mainHeaderLength: the code byte, the 4-byte total length
		// and the 2-byte mutable header length. For example, a 30-byte mutable header and a
		// 100-byte body give a total of 30 + 7 + 100 = 137.
		m_dsHeaderBuffer.Clear();
		m_dsHeaderBuffer.WriteByte( (byte)0xff);		//   EZFG_CODE = 0xff
		m_dsHeaderBuffer.WriteInt(aMutableHeaderLength + mainHeaderLength + aDataLength);	// Header size = main header size + mutable header size + data size
        m_dsHeaderBuffer.WriteShort( (short)aMutableHeaderLength );		// mutable header size

		return m_dsHeaderBuffer.getBuffer();
	}

	/**
	 * Each field is a tag byte, one length byte, then the value. When aPlatformOption is false the
	 * buffer is only cleared, which gives an empty mutable header. A length byte comes from a
	 * plain (byte) cast, so a value longer than 255 bytes would wrap.
	 */
	private DataSendBuffer makeHeaderData(boolean aPlatformOption){
		m_dsSendBuffer.Clear();

		if ( aPlatformOption ){

			if ( vendorName.length > 0 ) {
				m_dsSendBuffer.WriteByte( (byte)0xf0);	// code type
				m_dsSendBuffer.WriteByte( (byte)vendorName.length);	// 한글은 2byte로 계산하며, 캐릭터셋에 따라 바뀌므로 byte[]에서 길이를 얻습니다.
				m_dsSendBuffer.WriteByteArray(vendorName);	// 파라미터로 들어온 벤더명
			} // if

			// Unlike the optional fields above and below, 0xf1 is always sent.
			m_dsSendBuffer.WriteByte( (byte)0xf1);	// code type
			m_dsSendBuffer.WriteByte( (byte)4);			// value length
			m_dsSendBuffer.WriteInt((int)m_serviceAuthenticationKey);		// 서비스 인증 키
			if ( userUniqueKey.length > 0 ) {
				m_dsSendBuffer.WriteByte( (byte)0xf2);	// code type
				m_dsSendBuffer.WriteByte( (byte)userUniqueKey.length);	// 한글은 2byte로 계산하며, 캐릭터셋에 따라 바뀌므로 byte[]에서 길이를 얻습니다.
				m_dsSendBuffer.WriteByteArray(userUniqueKey);	// 단말기 고유 키
			} // if

			if ( phoneModel.length > 0 ) {
				m_dsSendBuffer.WriteByte( (byte)0xf3);				// code type
				m_dsSendBuffer.WriteByte( (byte)phoneModel.length);	// 한글은 2byte로 계산하며, 캐릭터셋에 따라 바뀌므로 byte[]에서 길이를 얻습니다.
				m_dsSendBuffer.WriteByteArray(phoneModel);	// 폰 모델 명
			} // if

			if ( applicationCode.length > 0 ) {
				m_dsSendBuffer.WriteByte( (byte)0xf4);	// code type
				m_dsSendBuffer.WriteByte( (byte)applicationCode.length);	// 한글은 2byte로 계산하며, 캐릭터셋에 따라 바뀌므로 byte[]에서 길이를 얻습니다.
				m_dsSendBuffer.WriteByteArray(applicationCode);	// 게임명
			} // if

			if ( applicationVersion.length > 0 ) {
				m_dsSendBuffer.WriteByte( (byte)0xf5);	// code type
				m_dsSendBuffer.WriteByte( (byte)applicationVersion.length);	// 한글은 2byte로 계산하며, 캐릭터셋에 따라 바뀌므로 byte[]에서 길이를 얻습니다.
				m_dsSendBuffer.WriteByteArray(applicationVersion);	// 게임 버전
			} // if


			m_dsSendBuffer.WriteByte( (byte)0xf6);	// code type
			m_dsSendBuffer.WriteByte( (byte)4);			// value length
			// Written before the increment, so the first header carries 1 and the next one 2.
			m_dsSendBuffer.WriteUnsignedInt((int)m_sequenceNumber);
            m_sequenceNumber++;

            if ( currentChannel == 1 || currentChannel == 2 ) {
				m_dsSendBuffer.WriteByte( (byte)0xf7);		// code type
				m_dsSendBuffer.WriteByte( (byte)1);			// value length
				m_dsSendBuffer.WriteByte(currentChannel);
			} // if

			m_dsSendBuffer.WriteByte( (byte)0xf8);		// code type
			m_dsSendBuffer.WriteByte( (byte)8);			// value length
			// The value length is 8: four bytes of whole seconds, truncated to an int, then four
			// zero bytes for the sub-second part.
			m_timeStamp = System.currentTimeMillis()/1000;
			m_dsSendBuffer.WriteInt((int)m_timeStamp);				// timestamp : seconds
			m_dsSendBuffer.WriteInt(0);								// timestamp : useconds

            if( m_sessionKey != 0 ){
				m_dsSendBuffer.WriteByte( (byte)0xf9);		// code type
				m_dsSendBuffer.WriteByte( (byte)4);			// value length
                m_dsSendBuffer.WriteInt((int)m_sessionKey);				// session key
			}

			if ( m_platformName.length > 0 ) {
				m_dsSendBuffer.WriteByte( (byte)0xfc);	// code type
				m_dsSendBuffer.WriteByte( (byte)m_platformName.length);	// 한글은 2byte로 계산하며, 캐릭터셋에 따라 바뀌므로 byte[]에서 길이를 얻습니다.
				m_dsSendBuffer.WriteByteArray(m_platformName);	// 플랫폼 명
			} // if

			if ( m_platformVersion.length > 0 ) {
				m_dsSendBuffer.WriteByte( (byte)0xfd);	// code type
				m_dsSendBuffer.WriteByte( (byte)m_platformVersion.length);	// 한글은 2byte로 계산하며, 캐릭터셋에 따라 바뀌므로 byte[]에서 길이를 얻습니다.
				m_dsSendBuffer.WriteByteArray(m_platformVersion);	// 플랫폼 버전
			} // if


            if( m_phoneNumber.length > 0 ){
                m_dsSendBuffer.WriteByte( (byte)0xfe);	    // code type
                m_dsSendBuffer.WriteByte( (byte)m_phoneNumber.length);
                m_dsSendBuffer.WriteByteArray(m_phoneNumber);
            } // if

		} // if

		// Returns the shared m_dsSendBuffer itself, so the next build clears it.
		return m_dsSendBuffer;
	}




    // 전송 데이터를 만드는 함수
    public byte[] getFastGatewayEXHeader(int aDataLength){
		byte[] returnBytes = null;

		// Returns null when aDataLength is zero or negative, so callers must check before writing.
		if (aDataLength > 0){

			DataSendBuffer returnBuffer = new DataSendBuffer(false, false);
			// The mutable header is built first because its size must go into the main header that
			// precedes it.
			DataSendBuffer mutableHeader = makeHeaderData(true);
			int mutableHeaderSize = mutableHeader.getLength();
			byte[] header = makeHeader(aDataLength, mutableHeaderSize);

			returnBuffer.WriteByteArray(header);
			returnBuffer.WriteByteArray(mutableHeader.getBuffer());

			// Only the header bytes are returned; the caller sends the aDataLength-byte body after
			// them.
			returnBytes = returnBuffer.getBuffer();
		} // if

		return returnBytes;
	}

    /*
        read header
            - CurrentBufferLength : recv 받은 데이터의 사이즈
    */
	public byte[] readHeader(ByteBuffer a_oBuffer, int offset, int CurrentBufferLength) throws IOException {

		// Parsing is serialised on recvMonitor. destroy() sets the monitor to null, so readHeader
		// must not be called after destroy().
		synchronized(recvMonitor){

			// Reads fields by position in a fixed order: 0xf9 session, 0xf6 sequence, 0xf8
			// timestamp, then 0xfa error code. A tag that does not match is only logged and
			// parsing goes on.
			byte[] identificationCode   = new byte[1];          // 0xff
			byte[] totalLength          = new byte[4];          // size of packet
			byte[] mutableHeaderLength  = new byte[2];             // size of header

			if( a_oBuffer != null )
			{
				bodySize = 0;
                m_dsRecvBuffer.Clear();

				// ByteBuffer.get reads from the buffer's current position, so a_oBuffer must
				// already sit at the header start.
				a_oBuffer.get(identificationCode);          // Header Start Identification
				// 식별 코드는 0xff 또는 0x99
				if(identificationCode[0] != (byte)0xff && identificationCode[0] != (byte)0x99)
					debug("IdentificationCode Error : " + (int)identificationCode[0]);

				a_oBuffer.get(totalLength);

				// get mutable header length;
                a_oBuffer.get(mutableHeaderLength);
                int mutableHeaderSize = m_dsRecvBuffer.byteToInt(mutableHeaderLength);

				byte[] recv_sessionID = new byte[1];               // 소켓으로 부터 읽은 Field ID
				byte[] recv_sessionIDValueLength = new byte[1];    // 소켓으로 부터 읽은 Field Value Length
				byte[] recv_sessionKey = new byte[4];              // 소켓으로 부터 읽은 session key
				byte[] recv_sequenceID = new byte[1];              // 소켓으로 부터 읽은 Field ID
				byte[] recv_sequenceLength = new byte[1];          // 소켓으로 부터 읽은 Field Value Length
				byte[] recv_sequence = new byte[4];                // 소켓으로 부터 읽은 sequence key
				byte[] recv_timeStampID = new byte[1];             // 소켓으로 부터 읽은 Field ID
				byte[] recv_timeStampIDValueLength = new byte[1];  // 소켓으로 부터 읽은 Field Value Length
				byte[] recv_timeStamp = new byte[8];               // 소켓으로 부터 읽은 time stamp key
				byte[] recv_errorCodeID = new byte[1];             // 소켓으로 부터 읽은 Field ID
				byte[] recv_errorCodeIDValueLength = new byte[1];  // 소켓으로 부터 읽은 Field Value Length
				byte[] recv_errorCode = new byte[1];               // 소켓으로 부터 읽은 error code
				byte[] recv_mutableHeaderData = new byte[1];       // 소켓으로 부터 읽은 나머지 가변 헤더 데이터

				// Counts down as each fixed field is read, 25 bytes in all (6 + 6 + 10 + 3). For
				// example, a mutable header size of 28 leaves 3 extra bytes for the loop below.
				int realMutableHeaderLength = mutableHeaderSize;

				a_oBuffer.get(recv_sessionID);      // get index
				realMutableHeaderLength -= recv_sessionID.length;
				if ( recv_sessionID[0] != (byte)0xf9 ){
					debug("Session ID Error : " + recv_sessionID[0]);
				} // if

				// The declared length is only checked to be positive; exactly 4 bytes are read
				// whatever it says. The sequence, timestamp and error-code lengths below are
				// handled the same way.
				a_oBuffer.get(recv_sessionIDValueLength);
				realMutableHeaderLength -= recv_sessionIDValueLength.length;
				if ( recv_sessionIDValueLength[0] <= 0 ){
					debug("SI Value Error : " + recv_sessionIDValueLength[0]);
				}

				a_oBuffer.get(recv_sessionKey);     // get session key
				realMutableHeaderLength -= recv_sessionKey.length;
                // Kept so that every later outgoing header includes it as field 0xf9.
                m_sessionKey = m_dsRecvBuffer.byteToInt(recv_sessionKey);

				a_oBuffer.get(recv_sequenceID);     // get "seq number" index
				realMutableHeaderLength -= recv_sequenceID.length;
				if ( recv_sequenceID[0] != (byte)0xf6 ){
					debug("Sequence Number Error : " + recv_sequenceID[0]);
				} // if

				a_oBuffer.get(recv_sequenceLength);    // get "seq number" stored byte Length
				realMutableHeaderLength -= recv_sequenceLength.length;
				if ( recv_sequenceLength[0] <= 0 ){
					debug("SN Value Error : " + recv_sequenceLength[0]);
				}

				a_oBuffer.get(recv_sequence);   // get "seq number" array with byte length
				realMutableHeaderLength -= recv_sequence.length;
                // get "seq number" by int
                // save temp sequence number & compare to current sequence number
                int tempSequenceNumber = m_dsRecvBuffer.byteToInt(recv_sequence);

                if ( m_sequenceNumber == tempSequenceNumber ) {
                    m_sequenceNumber = tempSequenceNumber;
                }

				a_oBuffer.get(recv_timeStampID);    // get "time stamp" index
				realMutableHeaderLength -= recv_timeStampID.length;
				if ( recv_timeStampID[0] != (byte)0xf8 ){
					debug("Time Stamp Error : " + recv_timeStampID[0]);
				} // if

				a_oBuffer.get(recv_timeStampIDValueLength);    // get "time stamp" stored byte Length
				realMutableHeaderLength -= recv_timeStampIDValueLength.length;
				if ( recv_timeStampIDValueLength[0] <= 0 ){
					debug("TS Value Error : " + recv_timeStampIDValueLength[0]);
				}

				a_oBuffer.get(recv_timeStamp);  // get "time stamp" array with byte length
				realMutableHeaderLength -= recv_timeStamp.length;

				a_oBuffer.get(recv_errorCodeID);    // get "error stamp" index
				realMutableHeaderLength -= recv_errorCodeID.length;
				if ( recv_errorCodeID[0] != (byte)0xfa ){
					debug("Error Code Error : " + recv_errorCodeID[0]);
				} // if

				a_oBuffer.get(recv_errorCodeIDValueLength);
				realMutableHeaderLength -= recv_errorCodeIDValueLength.length;
				if ( recv_errorCodeIDValueLength[0] <= 0 ){
					debug("EC Value Error : " + recv_errorCodeIDValueLength[0]);
				}

				a_oBuffer.get(recv_errorCode);      // get error code
				realMutableHeaderLength -= recv_errorCode.length;

				// Copies any mutable-header bytes beyond the fixed fields into m_dsRecvBuffer, one
				// at a time. If the size is 25 or less, nothing is copied.
				for (int i = 0; i < realMutableHeaderLength; i++)
				{
					a_oBuffer.get(recv_mutableHeaderData);
					m_dsRecvBuffer.WriteByteArray(recv_mutableHeaderData);
				}

				// Example: a total length of 137 with a 30-byte mutable header gives 137 - 30 - 7
				// = 100.
				bodySize = m_dsRecvBuffer.byteToInt(totalLength) - mutableHeaderSize - 1 - 4 - 2;

				// body can be divided from header

				int CurrentUnreadLength = CurrentBufferLength - mutableHeaderSize - 1 - 4 - 2;
				// Whatever part of this receive comes after the header is returned as the start of
				// the body. For example, CurrentBufferLength 80 with a 30-byte mutable header
				// returns 43 bytes, and the caller must read the remaining bodySize - 43 itself.
				if ( CurrentUnreadLength > 0 ){

					byte[] CurrentBodyBuffer = new byte[CurrentUnreadLength];

					a_oBuffer.get(CurrentBodyBuffer);

					return CurrentBodyBuffer;
				}
			}
			
			// Returned for a null buffer, or when the receive held nothing beyond the header.
			return null;
		}
	}

	/**
	 * Debug Function
	 */
	public void debug(String strDebugMessage)
	{
		if (debugState)
		{
			// Logs at error level so the messages show up even in filtered logs.
			Log.e("[FastGatewayHeaderEX]", strDebugMessage);
		} // if
	}


    // ================= setter/getter


	public boolean getDebugState() {
		return debugState;
	} // f.end

	public void setDebugState(boolean debugState) {
		this.debugState = debugState;
	} // f.end

	public int GetTotalRealDataLength(){
		// Returns the body size from the most recent readHeader() call, or 0 before any call.
		return bodySize;
	} // f.end

    public void initializeSequenceNumber() {
        this.m_sequenceNumber = 1;
    }

    public void initialzeSessionKey() {
        this.m_sessionKey = 0;
    }

    public void destroy(){
        // After this, the object cannot build or parse headers, because the fields those methods
        // read are null.
        m_Jlet      = null;
        recvMonitor = null;


        if( m_dsSendBuffer  != null )m_dsSendBuffer.destroy();
        if( m_dsRecvBuffer  != null )m_dsRecvBuffer.destroy();
        if( m_dsHeaderBuffer!= null )m_dsHeaderBuffer.destroy();
        m_dsSendBuffer  = null;
        m_dsRecvBuffer  = null;
        m_dsHeaderBuffer= null;

        phoneModel       = null;
        vendorName       = null;
        userUniqueKey    = null;
        applicationCode  = null;
        applicationVersion = null;

        m_platformName  = null;
        m_platformVersion   = null;
        m_phoneNumber   = null;
    }
} // c.end
