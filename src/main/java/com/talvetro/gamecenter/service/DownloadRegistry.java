package com.talvetro.gamecenter.service;

import android.os.Environment;
import android.text.TextUtils;

import com.talvetro.gamecenter.bean.ServiceConfig;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.data.Serializer;
import com.talvetro.lib.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The downloads the service was asked for, in that order, until each completes, fails or is
 * cancelled; and the service's stored configuration (on the SD card).
 */
public final class DownloadRegistry {

	/** One download: the app's package (key), its statistics type and extras, the URL and the file. */
	public static final class DownloadRecord {
		public long id;
		public String key;
		public int type;
		public String url;
		public String extras;
		public String path;
		/** The user's download: it shows its progress and opens the installer when done. */
		boolean installAfter;
		boolean paused;
	}

	private static final LinkedHashMap<Long, DownloadRecord> records = new LinkedHashMap<Long, DownloadRecord>();

	private static long lastId;

	private static File configFile() {
		return new File(Environment.getExternalStorageDirectory(), ".skynet/service_config");
	}

	/** Registers the ad's app to download to <sdcard>/.skynet/download/<package>.apk. */
	static DownloadRecord add(Ad ad, String extras, boolean installAfter) {
		DownloadRecord record = new DownloadRecord();
		record.id = ++lastId;
		record.key = ad.packageName;
		record.type = ad.statisticsType;
		record.url = ad.adUrl;
		record.extras = extras;
		record.installAfter = installAfter;
		record.path = Environment.getExternalStorageDirectory() + "/.skynet/download/" + ad.packageName + ".apk";
		records.put(record.id, record);
		return record;
	}

	static DownloadRecord findByTaskId(int taskId) {
		return records.get((long) taskId);
	}

	static DownloadRecord findByKey(String key) {
		for (DownloadRecord record : records.values()) {
			if (record.key != null && record.key.equals(key)) {
				return record;
			}
		}
		return null;
	}

	/** The task's record unless it is paused, else the first record that is not paused; or null. */
	static DownloadRecord find(long taskId) {
		DownloadRecord record = records.get(taskId);
		if (record != null && !record.paused) {
			return record;
		}
		for (DownloadRecord next : records.values()) {
			if (!next.paused) {
				return next;
			}
		}
		return null;
	}

	static DownloadRecord findPaused(long taskId) {
		DownloadRecord record = records.get(taskId);
		return record != null && record.paused ? record : null;
	}

	static void remove(long taskId) {
		records.remove(taskId);
	}

	/** The name, or the URL's last part when there is none. */
	static String buildAdName(String url, String name) {
		return TextUtils.isEmpty(name) ? url.substring(url.lastIndexOf('/') + 1) : name;
	}

	/** The stored configuration, null when there is none. */
	static ServiceConfig loadServiceConfig() {
		try {
			String json = StorageUtils.readString(new FileInputStream(configFile()), "utf-8");
			return (ServiceConfig) Serializer.read(new JSONObject(json), ServiceConfig.class);
		} catch (Exception e) {
			return null;
		}
	}

	static void saveServiceConfig(ServiceConfig config) {
		try {
			configFile().getParentFile().mkdirs();
			StorageUtils.write(new FileOutputStream(configFile()), Serializer.write(config).toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
