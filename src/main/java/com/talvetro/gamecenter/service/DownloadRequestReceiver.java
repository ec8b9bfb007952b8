/*
 * Turns download broadcasts into service calls. For ad_download_action, an intent carrying a
 * serialized Ad is checked for SD card availability. It gets a JSON extras string built from its
 * bid, cid, gid, pid, packagename and is_statistics extras, and starts with the Ad's own download
 * type. An intent without an Ad builds one from separate extras and always starts as type 1 with
 * the caller's extras string. For ad_download_cancel, the download is cancelled only when a pkg
 * extra is present and cancel_type is not 1.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.lib.util.StorageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class DownloadRequestReceiver extends BroadcastReceiver {
	
	DownloadRequestReceiver(SkynetService service) {
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Logger.info("SkynetService", "dowload action:" + action);
		if (action.equals("ad_download_action")) {
			if (intent.getSerializableExtra("ad") != null) { //通过广播类型
				Ad ad = (Ad) intent.getSerializableExtra("ad");
				if (TextUtils.isEmpty(ad.adName) && ad.adUrl != null) {
					ad.adName = ad.adUrl.substring(ad.adUrl.lastIndexOf("/") + 1);
				}
				
				// 非合法的sdcard
				if (!StorageUtils.isSdcardMounted()) {
					service.resultToast.show(service.resources.getString("NO_SDCARD"));
				} else {
					// Only type 1 downloads show a start toast; other types log and continue
					// without one.
					if (ad.downloadType == 1) {
						service.resultToast.show(service.resources.getString("START_DOWNLOAD") + ad.adName + "....");
					} else {
						Logger.info("SkynetService", "后台下载");
					}
					String extras;
					String bid = intent.getStringExtra("bid");
					String cid = intent.getStringExtra("cid");
					String gid = intent.getStringExtra("gid");
					String pid = intent.getStringExtra("pid");
					String packageName = intent.getStringExtra("packagename");
					// Defaults to true when the sender omits it.
					boolean is_statistics = intent.getBooleanExtra("is_statistics", true);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("bid", bid);
					params.put("cid", cid);
					params.put("gid", gid);
					params.put("pid", pid);
					params.put("packagename", packageName);
					params.put("is_statistics", is_statistics);
					JSONObject jsonObject = new JSONObject(params);
					extras = jsonObject.toString();
					// Broadcast Ads always get statisticsType 1, whatever value the serialized
					// object held.
					ad.statisticsType = 1;
					service.startAdDownload(ad, ad.downloadType, extras);
				}
			} else {//单独下载类型
				// In this path the int "type" extra becomes the statisticsType, and it is -1 when
				// absent.
				int statisticsType = intent.getIntExtra("type", -1);
				String packageName = intent.getStringExtra("package_name");
				service.resultToast.show(service.resources.getString("START_DOWNLOAD") + packageName + "....");
				String name = intent.getStringExtra("ad_name");
				String url = intent.getStringExtra("url");
				if (name == null) {
					// Reached only when name is null, so buildAdName receives a null name together
					// with the URL.
					name = DownloadRegistry.buildAdName(url, name);
				}
				// 为自定义传参准备
				String extras = intent.getStringExtra("extras");
				Logger.debug("SkynetService", "registerDowloadReceiver --> extras:" + extras);
				String id = intent.getStringExtra("adid");
				
				Ad ad = new Ad();
				ad.packageName = packageName;
				ad.adName = name;
				ad.adUrl = url;
				ad.downloadType = 1;
				ad.id = id;
				ad.statisticsType = statisticsType;
				
				service.startAdDownload(ad, 1, extras);
			}
		} else if ("ad_download_cancel".equals(action)) {
			Logger.trace("SkynetService", "task  DOWNLOAD CANCEL");
			int type = intent.getIntExtra("cancel_type", -1);
			Logger.debug("SkynetService", "type:" + type);
			if (intent.getExtras() != null && intent.getExtras().getString("pkg") != null) {
				// A cancel_type of 1 returns without cancelling; -1 (absent) or any other value
				// cancels with false.
				if(type == 1) {
					return;
				}
				service.cancelDownloadFromIntent(intent, false);
			}
		}
	}
	
	private SkynetService service;
}
