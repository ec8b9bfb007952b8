/*
 * Static helpers over PackageManager, ConnectivityManager, TelephonyManager, display metrics and
 * network interfaces. They answer the SDK's questions about installed apps, this app and the
 * device, and start other apps or the system installer. No method keeps state, so the calls may
 * come in any order. Most lookups turn a missing answer into false, "" or 0 instead of throwing.
 */
package com.talvetro.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * What the SDK asks about apps and the device.
 */
public class ApkInstaller {

	/**
	 * Any package PackageManager knows counts as installed; a null name is answered false without
	 * asking it.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(String packageName, Context context) {
		// Packages without a launcher activity give a null intent, and then nothing is started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK lets the start work from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The app this SDK runs in. */
	public static String getClientName(Context context) {
		return context.getPackageName();
	}

	/** The screen's scale factor to 160 dpi (1.5 on hdpi). */
	public static float getScreenScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** The active network: "wifi", "mobile" for any other, "" when there is none. */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		// Every type other than TYPE_WIFI is reported as "mobile", including connections that are
		// not cellular.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/** The device's first IPv4 address other than loopback, "" when it has none. */
	public static String getIpAddress() {
		try {
			// Interfaces and their addresses are walked in the order the system lists them, and
			// the first match wins.
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		// A SocketException from the listing also ends here with the empty result.
		return "";
	}

	/**
	 * TelephonyManager's identifier getters require READ_PHONE_STATE and throw SecurityException
	 * without it.
	 */
	public static String getImsi(Context context) {
		return telephony(context).getSubscriberId();
	}

	public static String getImei(Context context) {
		return telephony(context).getDeviceId();
	}

	/** The MD5 of the app's signing certificate in hex, "" when it has none. */
	public static String getApkSign(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			StringBuilder hex = new StringBuilder();
			// Only the first signature is hashed. Each byte of the 16-byte MD5 becomes two
			// lower-case hex digits, so the byte -1 gives "ff" and the result is 32 characters
			// long.
			for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure here, whether the package lookup or the digest, yields "".
			return "";
		}
	}

	/** The SIM's operator: 0x200 China Mobile, 0x201 China Unicom, 0x203 China Telecom, 0 another or none. */
	public static int getOperatorType(Context context) {
		String operator = telephony(context).getSimOperator();
		// Calling equals on the literal tolerates a null operator, which falls through to 0.
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return 0x200;
		}
		if ("46001".equals(operator) || "46006".equals(operator)) {
			return 0x201;
		}
		if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
			return 0x203;
		}
		return 0;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** Opens the system's installer for the APK file. */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is set because the context need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
