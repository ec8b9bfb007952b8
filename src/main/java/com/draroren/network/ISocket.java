package com.draroren.network;

import java.nio.ByteBuffer;

public interface ISocket {
	interface ReadCB { void OnCallback(int a_nRecvSize); }
	interface WriteCB { void OnCallback(int a_nSendSize); }
	interface ConnectCB { void OnCallback(int a_nResult); }
	interface DisconnectCB { void OnCallback(boolean a_bTimeout); }

	void setReadCB(ReadCB a_cbRead);
	void setWriteCB(WriteCB a_cbWrite);
	void setConnectCB(ConnectCB a_cbConnect);
	void setDisconnectCB(DisconnectCB a_cbDisconnect);
	int Connect(String a_sHost, int a_nPort);
	int Write(ByteBuffer a_oBuffer);
	int Read(ByteBuffer a_oBuffer);
	void Disconnect();
}
