/*
 * Runs when a download starts waiting. It finds the registry record for the task id and reports
 * the wait step, 2 for type 1 records and 3 otherwise. When no record exists, it only writes a log
 * message.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.download.task.DownloadTask;
import com.talvetro.gamecenter.pay.Logger;

final class StartDownloadTask implements Runnable {
	StartDownloadTask(SkynetService service, DownloadTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public final void run() {
		DownloadRegistry.DownloadRecord record = DownloadRegistry.find(task.taskId);
		if (record != null) {
			service.notifyDownloadState(record.type, record.url, record.type == 1 ? STEP_START_WAIT : STEP_END_WAIT, record.extras);
		} else {
			Logger.info("SkynetService", "没有未下载的!");
		}
	}

	private SkynetService service;
	private final DownloadTask task;

	private static final int STEP_START_WAIT = 2;
	private static final int STEP_END_WAIT = 3;
}
