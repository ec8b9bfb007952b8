/*
 * Runs when a download pauses. It removes the task from downloadingTasks and clears installAfter,
 * so progress updates stop going to the message sender. It reports the paused step for the record
 * found by findPaused, 3 for type 1 and 4 otherwise. Nothing is reported when no paused record
 * exists.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.download.task.DownloadTask;
import com.talvetro.gamecenter.pay.Logger;

final class PauseDownloadTask implements Runnable {
	PauseDownloadTask(SkynetService service, DownloadTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public final void run() {
		service.downloadingTasks.remove(task.taskId + "");
		task.installAfter = false;
		Logger.trace("SkynetService", "onDownloadPause-->" + task.taskId);
		DownloadRegistry.DownloadRecord record = DownloadRegistry.findPaused(task.taskId);
		if (null != record) {
			service.notifyDownloadState(record.type, record.url, record.type == 1 ? STEP_START_PAUSED : STEP_END_PAUSED, record.extras);
		}
	}

	private SkynetService service;
	private final DownloadTask task;

	private static final int STEP_START_PAUSED = 3;
	private static final int STEP_END_PAUSED = 4;
}
