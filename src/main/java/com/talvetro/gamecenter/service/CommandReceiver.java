/*
 * A one-shot broadcast receiver tied to a single DownloadMessage. When its intent arrives, it
 * reports download status 2 for the ad id if one is present. It then acts on the integer "type"
 * extra by launching an app, installing an APK file, starting a child ad download or opening a URL
 * in a browser. After every branch, including an unknown type, it unregisters itself and removes
 * its entry from service.commandReceivers under bean.key, so each registration handles exactly one
 * broadcast.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.bean.DownloadMessage;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.util.ApkInstaller;

import java.io.File;

final class CommandReceiver extends BroadcastReceiver {
	/**
	 * Key under which this receiver is stored in service.commandReceivers; it is read only to
	 * remove that entry after handling.
	 */
	private final DownloadMessage bean;

	CommandReceiver(SkynetService service, DownloadMessage bean) {
		this.service = service;
		this.bean = bean;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// -1 when the extra is absent; it matches no case and falls straight through to the
		// cleanup.
		int option = intent.getIntExtra("type", -1);
		Log.e("SkynetService", "onReceive:" + option);
		Ad ad;
		String id = intent.getStringExtra("a_id");
		if (id != null) {
			service.reportDownloadStatus(context, id, 2);
		}
		switch (option) {
			case OPEN:
				String packageName = intent.getStringExtra("a_packagename");
				if (!TextUtils.isEmpty(packageName)) {
					ApkInstaller.launchApp(packageName, context);
				}
				break;
			case DOWNLAOD_INSTALL:
				String fileName = intent.getStringExtra("a_filename");
				if (!TextUtils.isEmpty(fileName)) {
					ApkInstaller.installApk(context, new File(fileName));
				}
				break;
			case CHILDREN_DOWNLOAD:
				ad = new Ad();
				ad.packageName = intent.getStringExtra("a_package_name");
				ad.adName = intent.getStringExtra("a_ad_name");
				ad.adUrl = intent.getStringExtra("a_url");
				// Child downloads always start as type 1 with no extras string.
				ad.downloadType = 1;
				ad.id = intent.getStringExtra("a_adid");
				service.startAdDownload(ad, 1, null);
				break;
			case SAFARI_OPEN:
				String url = intent.getStringExtra("a_url");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(browserIntent);
				break;
		}
		// Runs after every branch, so the receiver never stays registered for a second broadcast.
		context.unregisterReceiver(this);
		service.commandReceivers.remove(bean.key);
	}

	private SkynetService service;
	static final int OPEN = 1;
	static final int DOWNLAOD_INSTALL = 2;
	static final int CHILDREN_DOWNLOAD = 3;
	static final int SAFARI_OPEN = 4;
}
