package com.talvetro.gamecenter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.talvetro.download.task.DownloadTask;
import com.talvetro.gamecenter.bean.DownloadMessage;
import com.talvetro.gamecenter.bean.PushMessages;
import com.talvetro.gamecenter.bean.ServiceConfig;
import com.talvetro.gamecenter.bean.StatisticsPromote;
import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.ResourceManager;
import com.talvetro.lib.internal.HttpRequests;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.io.File;
import java.util.HashMap;

/**
 * The game center's download and push service. It asks the game center for its configuration and
 * then runs (or stops itself): it downloads the apps that ads ask for, one at a time, tracks their
 * install, and polls the game center for push messages, which it shows as notifications.
 */
public class SkynetService extends Service implements DownloadTask.Listener {

	static ServiceConfig config = new ServiceConfig();

	static long pollIntervalMillis = 30 * 60 * 1000L;

	/** The CommandReceiver of each push message shown, by its key. */
	final HashMap<String, CommandReceiver> commandReceivers = new HashMap<String, CommandReceiver>();

	/** Finished downloads by package, until the package is added. */
	final HashMap<String, DownloadRegistry.DownloadRecord> pendingPackages = new HashMap<String, DownloadRegistry.DownloadRecord>();

	/** The running download task by its id. */
	final HashMap<String, DownloadTask> downloadingTasks = new HashMap<String, DownloadTask>();

	FileCache fileCache;

	ResourceManager resources;

	NotificationManager notificationManager;

	ResultToast resultToast;

	private PeriodicHandler handler;

	private DownloadRequestReceiver requestReceiver;

	private DownloadPauseReceiver pauseReceiver;

	private PackageAddedReceiver packageReceiver;

	/** Shows the service's messages to the user. */
	static final class ResultToast {
		private final Context context;

		ResultToast(Context context) {
			this.context = context;
		}

		void show(String text) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(this));
		String skynet = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.skynet/";
		resources = new ResourceManager(this);
		resources.scanResourceDirs(skynet + "res/");
		resources.filterStringDirs();
		fileCache = new FileCache(new File(skynet + "cache"));
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		resultToast = new ResultToast(this);
		handler = new PeriodicHandler(this);
		HttpRequests.request("GET", "service/config", null, 256, 300, new ServiceConfigCallback(this, this));
	}

	/** The start once the configuration allows it: the receivers, then the periodic check. */
	void startService() {
		ServiceConfig saved = DownloadRegistry.loadServiceConfig();
		if (saved != null) {
			config = saved;
		}
		requestReceiver = new DownloadRequestReceiver(this);
		IntentFilter requests = new IntentFilter("ad_download_action");
		requests.addAction("ad_download_cancel");
		registerReceiver(requestReceiver, requests);
		pauseReceiver = new DownloadPauseReceiver(this);
		IntentFilter pauses = new IntentFilter("ad_download_pause_action");
		pauses.addAction("ad_download_continue_action");
		pauses.addDataScheme("download");
		registerReceiver(pauseReceiver, pauses);
		packageReceiver = new PackageAddedReceiver(this);
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addDataScheme("package");
		registerReceiver(packageReceiver, packages);
		handler.sendEmptyMessage(PeriodicHandler.CHECK);
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(PeriodicHandler.CHECK);
		if (requestReceiver != null) {
			unregisterReceiver(requestReceiver);
			unregisterReceiver(pauseReceiver);
			unregisterReceiver(packageReceiver);
		}
		for (CommandReceiver receiver : commandReceivers.values()) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void onPeriodicCheck() {
		HttpRequests.request("POST", "service/checkpoint", null, 256, 0, new CheckpointCallback(this));
		new Thread(new PollTask(this)).start();
	}

	/** Asks the game center for push messages and shows each. */
	void poll() {
		HttpRequests.request("GET", "service/poll", null, 256, 301, new RequestCallback() {
			@Override
			public void onSuccess(Object object) {
				for (DownloadMessage message : ((PushMessages) object).messages) {
					sendDownloadMessage(message);
				}
			}

			@Override
			public void onFail(RequestError error) {
			}
		});
	}

	/**
	 * Shows a download's progress with its pause and continue actions, or a push message whose tap
	 * reaches a CommandReceiver registered for it.
	 */
	void sendDownloadMessage(DownloadMessage message) {
		Notification.Builder builder = new Notification.Builder(this).setContentTitle(message.title);
		if ("TYPE_PROCESS".equals(message.type)) {
			builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true)
					.setProgress(100, message.progress, false).setContentText(message.progress + "%")
					.addAction(0, "||", downloadAction("ad_download_pause_action", message))
					.addAction(0, ">", downloadAction("ad_download_continue_action", message));
			notificationManager.notify((int) message.taskId, builder.build());
			return;
		}
		message.key = "skynet_command_" + message.id;
		CommandReceiver receiver = new CommandReceiver(this, message);
		registerReceiver(receiver, new IntentFilter(message.key));
		commandReceivers.put(message.key, receiver);
		Intent tap = new Intent(message.key).putExtra("type", message.command).putExtra("a_id", message.id)
				.putExtra("a_packagename", message.packageName).putExtra("a_package_name", message.packageName)
				.putExtra("a_filename", message.filePath).putExtra("a_url", message.url)
				.putExtra("a_ad_name", message.adName).putExtra("a_adid", message.adId);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentText(message.content).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(this, 0, tap, 0));
		notificationManager.notify(message.key.hashCode(), builder.build());
	}

	private PendingIntent downloadAction(String action, DownloadMessage message) {
		Uri data = Uri.fromParts("download", "task", String.valueOf(message.taskId));
		return PendingIntent.getBroadcast(this, 0, new Intent(action, data), 0);
	}

	void startAdDownload(Ad ad, int downloadType, String extras) {
		continueDownload(DownloadRegistry.add(ad, extras, downloadType == 1).id);
	}

	/** Starts the download, or lets it wait its turn while another one runs. */
	void continueDownload(long id) {
		DownloadRegistry.DownloadRecord record = DownloadRegistry.findByTaskId((int) id);
		if (record == null) {
			return;
		}
		record.paused = false;
		if (downloadingTasks.isEmpty()) {
			DownloadTask task = new DownloadTask(record, record.installAfter, this);
			downloadingTasks.put(id + "", task);
			task.start();
		}
	}

	/** Pauses the download whose id is the data's fragment, or cancels that of the extra "pkg". */
	void cancelDownloadFromIntent(Intent intent, boolean pause) {
		if (pause) {
			DownloadTask task = downloadingTasks.get(intent.getData().getFragment());
			if (task != null) {
				task.record.paused = true;
				task.pause();
			}
			return;
		}
		DownloadRegistry.DownloadRecord record = DownloadRegistry.findByKey(intent.getStringExtra("pkg"));
		if (record != null) {
			DownloadTask task = downloadingTasks.get(record.id + "");
			if (task != null) {
				task.cancel();
			} else {
				DownloadRegistry.remove(record.id);
			}
		}
	}

	/** Reports a download's step to the game center. */
	void notifyDownloadState(int type, String url, int step, String extras) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("url", url);
		params.put("step", step);
		params.put("extras", extras);
		HttpRequests.request("POST", "statistics/download", params, 256, 0, null);
	}

	/** Reports that a promoted app was installed. */
	void postPromoteStat(String cid, String aid, String pid) {
		StatisticsPromote bean = new StatisticsPromote();
		bean.aid = aid;
		bean.event_type = PROMOTE_INSTALLED;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("aid", aid);
		params.put("pid", pid);
		params.put("event_type", bean.event_type);
		HttpRequests.request("POST", "statistics/promote", params, 256, 0, new PromoteStatCallback(this, bean));
	}

	/** Reports what became of a push message (2: tapped). */
	void reportDownloadStatus(Context context, String id, int status) {
		StatisticsPush bean = new StatisticsPush();
		bean.mid = id;
		bean.event_type = status;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mid", id);
		params.put("event_type", status);
		HttpRequests.request("POST", "statistics/push", params, 256, 0, new PushStatCallback(this, bean));
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		handler.post(new StartDownloadTask(this, task));
	}

	@Override
	public void onDownloadChange(DownloadTask task, int progress) {
		handler.post(new ProgressUpdateTask(this, progress, task));
	}

	@Override
	public void onDownloadPause(DownloadTask task) {
		handler.post(new PauseDownloadTask(this, task));
	}

	@Override
	public void onDownloadComplete(DownloadTask task) {
		handler.post(new CompleteDownloadTask(this, task));
	}

	@Override
	public void onDownloadException(DownloadTask task, Exception e) {
		handler.post(new FailDownloadTask(this, task));
	}

	/** The promote statistic's event: the app was installed. */
	private static final int PROMOTE_INSTALLED = 5;
}
