/*
 * Runs when a download fails. It removes the task from downloadingTasks, clears installAfter and
 * cancels the notification numbered by taskId. It then reports the fail step for its record, 3 for
 * type 1 and 4 otherwise, removes the record, and resumes any record DownloadRegistry.find still
 * returns for the task id.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.download.task.DownloadTask;
import com.talvetro.gamecenter.pay.Logger;

final class FailDownloadTask implements Runnable {
	FailDownloadTask(SkynetService service, DownloadTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public final void run() {
		service.downloadingTasks.remove(task.taskId + "");
		task.installAfter = false;
		service.notificationManager.cancel((int) task.taskId);
		DownloadRegistry.DownloadRecord record = DownloadRegistry.find(task.taskId);
		if (record != null) {
			service.notifyDownloadState(record.type, record.url, record.type == 1 ? STEP_START_FAIL : STEP_END_FAIL, record.extras);
		}
		Logger.trace("SkynetService", "onDownloadException-->" + task.taskId);
		// The fail state is reported before this removal because find needs the record to still be
		// registered.
		DownloadRegistry.remove(task.taskId);
		service.downloadingTasks.remove(task.taskId + "");
		record = DownloadRegistry.find(task.taskId);
		if (record != null) {
			service.continueDownload(record.id);
		}
	}

	private SkynetService service;
	private final DownloadTask task;

	private static final int STEP_START_FAIL = 3;
	private static final int STEP_END_FAIL = 4;
}
