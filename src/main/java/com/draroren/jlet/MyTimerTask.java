/*
 * A TimerTask that, when it fires, posts MV_TIMER_EVENT with its uid as arg1 to its Handler,
 * unless killRun came first. getEndRun reports that run has finished.
 */
package com.draroren.jlet;

import android.os.Handler;
import android.os.Message;

import com.draroren.spec.Define;

import java.util.TimerTask;

public class MyTimerTask extends TimerTask {
	private int m_nUid;
	private Handler m_oHandler;
	private volatile boolean m_bKill = false;
	private volatile boolean m_bEndRun = false;

	public void setUid(int a_nUid) { m_nUid = a_nUid; }
	public int getUid() { return m_nUid; }
	public void setHandler(Handler a_oHandler) { m_oHandler = a_oHandler; }
	public void killRun() { m_bKill = true; }
	public boolean getEndRun() { return m_bEndRun; }

	@Override
	public void run() {
		// Copied to a local so the null check and the send use the same handler.
		Handler handler = m_oHandler;
		if(!m_bKill && handler != null) {
			handler.sendMessage(Message.obtain(handler, Define.MV_TIMER_EVENT, m_nUid, 0));
		}
		m_bEndRun = true;
	}
}
