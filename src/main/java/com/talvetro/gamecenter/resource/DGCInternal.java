package com.talvetro.gamecenter.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.bean.PaymentChannelInfo;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.config.PaymentChannels;
import com.talvetro.lib.env.EnvironmentProvider;
import com.talvetro.lib.internal.HttpRequests;
import com.talvetro.lib.internal.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The game center's state behind DGC: the app context, the current activity, the game's settings
 * and delegate, the SDK's preferences and resources; and the environment of its requests.
 */
public class DGCInternal implements EnvironmentProvider, HttpUtil.HeaderProvider, HttpUtil.ParamProvider {

	private static DGCInternal instance;

	private Context context;

	private Activity currentActivity;

	private DGCSettings settings;

	private DGCDelegate delegate;

	private ResourceManager resources;

	public static synchronized DGCInternal getInstance() {
		if (instance == null) {
			instance = new DGCInternal();
		}
		return instance;
	}

	/** Takes what DGC.initialize is given; requests then go to the game center under the game's key. */
	public void setup(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		this.context = activity.getApplicationContext();
		this.currentActivity = activity;
		this.settings = settings;
		this.delegate = delegate;
		this.resources = null;
		DgcConfig.appIdB = settings.key;
		HttpRequests.setProviders(this, this, this);
	}

	public Context getAppContext() {
		return context;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public DGCDelegate getDelegate() {
		return delegate;
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("dgc_internal", Context.MODE_PRIVATE);
	}

	public long getLong(String key) {
		return preferences().getLong(key, 0);
	}

	public void putLong(String key, long value) {
		preferences().edit().putLong(key, value).commit();
	}

	/** A stable id of this player on this device. */
	public synchronized String getMyId() {
		String id = preferences().getString("my_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences().edit().putString("my_id", id).commit();
		}
		return id;
	}

	/** The manifest's meta-data value, "" when absent. */
	public String getConfigValue(String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getChannel() {
		return getConfigValue("channel");
	}

	/** Reports an ad event (1 shown, 6 clicked, 7 closed) to the game center; fire and forget. */
	public void reportAdEvent(String adId, String blockId, int event) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ad_id", adId);
		params.put("adblock_id", blockId);
		params.put("event", event);
		HttpRequests.request("POST", "statistics/ad_event", params, 256, 0, null);
	}

	/** Reports that an ad was shown (mode 1 by itself, 2 when asked for); fire and forget. */
	public void reportAdShow(String adId, int mode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ad_id", adId);
		params.put("mode", mode);
		HttpRequests.request("POST", "statistics/ad_show", params, 256, 0, null);
	}

	/** Hands the ad's app to the download service. */
	public void startDownload(Ad ad, String blockId, boolean autoShow) {
		Intent intent = new Intent("ad_download_action");
		intent.putExtra("ad", ad);
		intent.putExtra("bid", blockId);
		context.sendBroadcast(intent);
	}

	/** The SDK's drawable of that file name that fits the device; see ResourceManager. */
	public Drawable getDrawable(String fileName) {
		if (resources == null) {
			resources = new ResourceManager(context);
			resources.scanResourceDirs(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.skynet/res/");
			resources.filterDrawableDirs();
			resources.filterStringDirs();
		}
		return resources.loadDrawable(fileName);
	}

	public String getSdkVersion() {
		return DgcConfig.sdkVersionFull;
	}

	@Override
	public String getBaseUrl() {
		return DgcConfig.serverBaseUrl;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-App-Key", settings.key);
		return headers;
	}

	@Override
	public Map<String, Object> getParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getMyId());
		return params;
	}

	/** Remembers the channel and price of the latest payment. */
	public void setPayInfo(int channelId, float price) {
		preferences().edit().putInt("pay_channel", channelId).putFloat("pay_price", price).commit();
	}

	/** The PaymentChannels constants whose billing codes the item's params carry, in their order. */
	public ArrayList<PaymentChannelInfo> getPayChannels(Item item) {
		ArrayList<PaymentChannelInfo> channels = new ArrayList<PaymentChannelInfo>();
		for (PaymentChannelInfo channel : new PaymentChannelInfo[] { PaymentChannels.cmccPay, PaymentChannels.cmccMmPay,
				PaymentChannels.unicomPay, PaymentChannels.telecomPay }) {
			if (!TextUtils.isEmpty(item.getParam(channel.codeParam))) {
				channels.add(channel);
			}
		}
		return channels;
	}

	/** Finishes the given activity, or the current one when none is given. */
	public void exitGame(Activity activity) {
		Activity game = activity != null ? activity : currentActivity;
		if (game != null) {
			game.finish();
		}
	}

	/** Whether the configuration asks to confirm a payment in the game center's own dialog first. */
	public boolean needPayDialog() {
		return "true".equalsIgnoreCase(getConfigValue("need_pay_dialog"));
	}

	public String getPayDialogContent() {
		return getConfigValue("pay_dialog_content");
	}

	/** Marks the game as paid for on this device. */
	public void setActivated() {
		preferences().edit().putBoolean("activated", true).commit();
	}

	public static void showToast(String text) {
		Toast.makeText(getInstance().context, text, Toast.LENGTH_SHORT).show();
	}

	/** The installed apps that name themselves security or antivirus software, comma-separated. */
	public String getSecuritySoftware(Activity activity) {
		StringBuilder names = new StringBuilder();
		for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.contains("security") || info.packageName.contains("antivirus")) {
				names.append(names.length() == 0 ? "" : ",").append(info.packageName);
			}
		}
		return names.toString();
	}

	public static String getOsInfo(Context context) {
		return "Android " + Build.VERSION.RELEASE;
	}
}
