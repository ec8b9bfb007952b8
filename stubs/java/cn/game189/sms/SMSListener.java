package cn.game189.sms;

/**
 * Plain stand-in for the listener of China Telecom's SMS billing SDK, which can't be had here: the
 * callbacks the game center implements.
 */
public interface SMSListener {
	void smsOK(String feeName);

	void smsFail(String feeName, int errorCode);

	void smsCancel(String feeName, int errorCode);
}
