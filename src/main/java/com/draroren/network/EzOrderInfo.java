package com.draroren.network;

public class EzOrderInfo {
	public long value_ServiceNo;
	public String value_CS_ExternalId;
	public long value_CS_UserNo;
	public String value_CS_UserId;
	public String value_CS_UserName;
	public String value_CS_Tester;
	public String value_CS_recieptData;
	public String value_CS_requireVerifyReciept;
	public String value_tempData;
	public String value_etzCallerType;
	public String value_SC_ProductKey = "";
	public String value_SC_ProductAppId;
	public String value_SC_ReturnUrl;
	public long value_OrderNo;
	public long value_SC_OrderState;
	public long value_SC_AwardNo;
	public long value_SC_SequenceNo;
	public long value_SC_AwardState;

	public void destroy() {
		value_CS_ExternalId = null;
		value_tempData = null;
		value_SC_ProductAppId = null;
		value_SC_ReturnUrl = null;
	}
}
