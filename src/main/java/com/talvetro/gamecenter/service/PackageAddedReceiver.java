/*
 * Reacts to a package-added broadcast by stripping the "package:" prefix from the data string. It
 * then looks up a pending record that CompleteDownloadTask saved under that package name. Type 1
 * records report step 5, and types other than 1 and 2 report step 6. Type 2 records instead parse
 * their JSON extras and post a promote statistic with the cid, aid and pid they hold. Packages
 * with no pending record are ignored.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.pay.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class PackageAddedReceiver extends BroadcastReceiver {
	
	PackageAddedReceiver(SkynetService service) {
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		Logger.debug("SkynetService", "package added"); //$NON-NLS-1$
		// For example, package:a.b.game becomes a.b.game, which must match the record key used
		// when the download completed.
		String installPackageName = intent.getDataString().replace("package:", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (service.pendingPackages.containsKey(installPackageName)) {
			DownloadRegistry.DownloadRecord record = service.pendingPackages.get(installPackageName);
			if (record != null) {
				if (record.type != 2) {
					service.notifyDownloadState(record.type, record.url, record.type == 1 ? STEP_START_INSTALLED : STEP_END_INSTALLED, record.extras);
				} else {
					String json = record.extras;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						String pid = jsonObject.getString("pid");
						String cid = jsonObject.getString("cid");
						String aid = jsonObject.getString("aid");
						service.postPromoteStat(cid, aid, pid);
					} catch (JSONException e) {
						if(DgcConfig.debugEnabled)
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private SkynetService service;
	private static final int STEP_START_INSTALLED = 5;
	private static final int STEP_END_INSTALLED = 6;
}
