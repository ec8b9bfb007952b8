/*
 * Receives the exit alert's answer: true for exit, false for cancel.
 */
package com.talvetro.gamecenter;

public interface DGCDelegate {
	void onClickExitGameAlert(boolean exit);
}
