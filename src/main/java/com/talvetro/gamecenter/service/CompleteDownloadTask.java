/*
 * Runs when a download finishes. It looks up the registry record by task id and stores it in
 * pendingPackages under its key, so a later package-added broadcast can match it. It also reports
 * the complete step and caches the file path for one day. If the task was flagged installAfter, it
 * clears the flag, cancels the notification and opens the system package installer on the APK. It
 * then drops the task from downloadingTasks and resumes any record DownloadRegistry.find still
 * returns for the task id.
 */
package com.talvetro.gamecenter.service;

import android.content.Intent;
import android.net.Uri;

import com.talvetro.gamecenter.bean.DownloadMessage;
import com.talvetro.gamecenter.pay.Logger;

import java.io.File;

import com.talvetro.download.task.DownloadTask;

final class CompleteDownloadTask implements Runnable {
	CompleteDownloadTask(SkynetService service, DownloadTask task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public final void run() {
		DownloadRegistry.DownloadRecord record = DownloadRegistry.findByTaskId((int)task.taskId);
		if (record != null) {
			service.pendingPackages.put(record.key, record);
			// Type 1 records report step 4; every other type reports step 5.
			service.notifyDownloadState(record.type, record.url, record.type == 1 ? STEP_START_COMPLETE : STEP_END_COMPLETE, record.extras);
			if (SkynetService.config.debug) {
				Logger.debug("SkynetService", "storepath:" + task.record.path); //$NON-NLS-1$
			}
			// 86400000 ms is 24 hours.
			service.fileCache.store(task.record.path, record.key, 3, 86400000L);
		}
		DownloadRegistry.remove(task.taskId);
		Logger.trace("SkynetService", "onDownloadComplete-->" + task.taskId); //$NON-NLS-1$
		if (task.installAfter) {
			DownloadMessage bean = new DownloadMessage();
			bean.type = "TYPE_INSTALL";
			bean.taskId = task.record.id;
			bean.filePath = task.record.path;
			if (task.installAfter) {
				String apkName = task.record.path;
				// Takes the file name between the last slash and .apk; for example,
				// /sdcard/dl/game.apk gives game.
				String packageName = apkName.substring(apkName.lastIndexOf("/") + 1, apkName.lastIndexOf(".apk"));
				bean.title = packageName + service.resources.getString("DOWNLOAD_COMPLETE_AND_INSTALL");
			} else {
				bean.title = service.resources.getString("SERVICE_NEW_GAME_MSG");
			}
			// With the flag cleared, later ProgressUpdateTask runs for this task take the
			// notification-cancel path instead of sending progress messages.
			task.installAfter = false;
			service.notificationManager.cancel((int)task.record.id);
			Uri uri = Uri.fromFile(new File(bean.filePath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri,"application/vnd.android.package-archive");
			service.startActivity(intent);
		}
		service.downloadingTasks.remove(task.taskId + "");
		record = DownloadRegistry.find(task.taskId);
		if (record != null) {
			service.continueDownload(record.id);
		}
	}

	private SkynetService service;
	private final DownloadTask task;

	private static final int STEP_START_COMPLETE = 4; // 下载完成准备安装
	private static final int STEP_END_COMPLETE = 5;   // 下载完成准备安装
}
