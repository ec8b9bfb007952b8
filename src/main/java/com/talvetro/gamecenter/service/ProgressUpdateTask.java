/*
 * Handles one download progress update and clamps negative progress to 0. For tasks marked
 * installAfter, it sends the service a TYPE_PROCESS DownloadMessage carrying path, task id,
 * progress, record key and extras. For other tasks, it obtains the notification manager if still
 * missing and cancels the notification numbered by the record id.
 */
package com.talvetro.gamecenter.service;

import android.app.NotificationManager;
import android.content.Context;

import com.talvetro.download.task.DownloadTask;
import com.talvetro.gamecenter.bean.DownloadMessage;
import com.talvetro.gamecenter.pay.Logger;

final class ProgressUpdateTask implements Runnable {
	ProgressUpdateTask(SkynetService service, int progress, DownloadTask task) {
		this.service = service;
		this.progress = progress;
		this.task = task;
	}

	@Override
	public final void run() {
		int currentProgress = progress;
		if (currentProgress < 0) {
			currentProgress = 0;
		}
		Logger.trace("SkynetService", "onDownloadChange-->" + task.taskId + "-->" + currentProgress);
		if (task.installAfter) {
			DownloadMessage bean = new DownloadMessage();
			bean.type = "TYPE_PROCESS";
			bean.filePath = task.record.path;
			bean.taskId = task.taskId;
			bean.progress = currentProgress;
			bean.packageName = task.record.key;
			String apkName = task.record.path;
			bean.extras = task.record.extras;
			// The title is the file name without its .apk suffix; for example, /dl/game.apk gives
			// game.
			bean.title = apkName.substring(apkName.lastIndexOf("/") + 1, apkName.lastIndexOf(".apk"));
			service.sendDownloadMessage(bean);
		} else {
			// The shared field is filled here when null, so later tasks reuse the same manager.
			if (service.notificationManager == null) {
				service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			service.notificationManager.cancel((int) task.record.id);
		}
	}

	private SkynetService service;
	private final int progress;
	private final DownloadTask task;
}
