/*
 * Receives the service configuration response. When external storage is mounted, it merges the new
 * values into any cached config and saves the result through DownloadRegistry. It then starts the
 * service when allowService is "enable" and stops it otherwise. A failed request starts the
 * service anyway.
 */
package com.talvetro.gamecenter.service;

import android.content.Context;
import android.os.Environment;

import com.talvetro.gamecenter.bean.ServiceConfig;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestCallback;

import java.util.Date;

final class ServiceConfigCallback implements RequestCallback {

	ServiceConfigCallback(SkynetService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public final void onSuccess(Object object) {
		ServiceConfig bean = (ServiceConfig) object;
		// When storage is not mounted, nothing is saved, started or stopped, so the service state
		// stays as it was.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			Logger.info("SkynetService", "getServiceConfig_onSuccess" + bean);
			// 如果serviceConfig已经存在，则更新其中值
			ServiceConfig cacheBean = DownloadRegistry.loadServiceConfig();
			if (cacheBean != null) {
				// The cached object takes in the fresh values and becomes the one that is saved
				// and checked below.
				cacheBean.merge(bean, false);
				bean = cacheBean;
			}
			DownloadRegistry.saveServiceConfig(bean);
			// 判断服务是否可用
			if (bean.allowService.equals("enable")) {
				Logger.info("SkynetService", "allow_service_enable in " + context.getPackageName() + " at " + new Date().toLocaleString());
				// 启动服务
				service.startService();
			} else {
				service.stopSelf();
			}
		}
	}

	@Override
	public final void onFail(RequestError error) {
		// 服务异常的时候将直接运行
		Logger.info("SkynetService", "getServiceConfig_onFail" + error.message);
		service.startService();
	}

	private SkynetService service;
	private final Context context;
}
