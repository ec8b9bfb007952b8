/*
 * Handles pause and continue broadcasts for ad downloads and reads the task id from the fragment
 * of the intent's data URI. A pause cancels the download through cancelDownloadFromIntent with
 * true. A continue resumes it through continueDownload. An id of -1 does nothing.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvetro.gamecenter.pay.Logger;

final class DownloadPauseReceiver extends BroadcastReceiver {
	
	DownloadPauseReceiver(SkynetService service) {
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Logger.info("SkynetService", "dowload action:" + action);
		if ("ad_download_pause_action".equals(action)) {
			String taskId = intent.getData().getFragment();
			// parseLong throws NumberFormatException when the fragment is not a number; for
			// example, "12" parses to 12.
			long id = Long.parseLong(taskId);
			Log.e("xxxx", "AD_DOWNLOAD_PAUSE_ACTION --->id:" + taskId);
			if (id != -1) {
				service.cancelDownloadFromIntent(intent, true);
			}
		} else if ("ad_download_continue_action".equals(action)) {
			String taskId = intent.getData().getFragment();
			long id = Long.parseLong(taskId);
			Log.e("xxxx", "AD_DOWNLOAD_CONTINUE_ACTION --->id:" + id);
			if (id != -1) {
				service.continueDownload(id);
			}
		}
	}
	
	private SkynetService service;
}
