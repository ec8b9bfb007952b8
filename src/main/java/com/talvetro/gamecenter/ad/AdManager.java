/*
 * Fetches, caches, picks and shows promotional ads, keeping all state in static fields and in
 * private or external-storage files. Network requests go out through HttpRequests, and their
 * callbacks hand results back to the store, cache and display methods here. Showing an ad means
 * choosing the first listed ad whose package is not installed, loading its image on a worker
 * thread, then showing it on the main looper through an AdOverlay, either as a panel (type 1) or
 * as a matrix. activeViews maps each block id to its latest overlay so that dismissAd can close
 * it. Exit ads are fetched at most once a day and picked by weighted random choice.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.bean.AdGroup;
import com.talvetro.gamecenter.bean.AdGroupInfo;
import com.talvetro.gamecenter.bean.ExitAdList;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.Ads;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.pay.MspClient;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.gc.parser.AdGroupParser;
import com.talvetro.lib.data.ParseResult;
import com.talvetro.lib.data.Serializer;
import com.talvetro.lib.http.HttpResponse;
import com.talvetro.lib.internal.HttpRequests;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestExecutor;
import com.talvetro.lib.util.ApkInstaller;
import com.talvetro.lib.util.StorageUtils;
import com.talvetro.ui.widget.dialog.AdConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public final class AdManager {
	
	private static final String logTag = "AdSupport";
	
	private static final String exitAdFile = "exit_ad_support";
	private static final String lastExitAdsKey = "lastest_exit_ads";
	
	/**
	 * Throttle window for fetchExitAds, 86,400,000 ms; the long literal makes the final
	 * multiplication a long.
	 */
	private static final long ONE_DAY_MILLIS = 24*60*60*1000l;
	
	private static String AD_ID = "-1";
	/**
	 * Stands in for a missing image URL so the ad still gets a cache file name, while the download
	 * branch is skipped.
	 */
	private static final String invalidPicTag = "invalid_pic";

	private static String AD_DOWNLOAD_ACTION = "ad_download_action";
	private static String AD_DOWNLOAD_CANCEL_ACTION = "ad_download_cancel";
	
	private static int lastAdIndex = -1;
	
	// upper bound for the start count sent with the ad block request
	private static final int MAX_START_TIMES = 7;
	
	/**
	 * One overlay per block id, written by displayAdViewFlagged; showing again for the same block
	 * replaces the entry, so dismissAd reaches only the newest overlay.
	 */
	static HashMap<String, AdOverlay> activeViews = new HashMap<String, AdOverlay>();

	/**
	 * Same selection as startAdForActivity but with a helper supplied by the caller; if the
	 * current ad's package is installed, the first uninstalled ad in list order is loaded instead.
	 */
	private static void tryDownloadAd(Ads ads, Context context, AdDisplayHelper helper) {
		// "-1" marks that no current ad is selected.
		if (ads != null && !"-1".equals(ads.currentAd)) {
			final Ad ad = findAdById(ads.currentAd, ads);
			if (ad != null && ad.packageName != null) {

				boolean isInstall = ApkInstaller.isInstalled(context, ad.packageName);
				Logger.debug(logTag, "ad.packageName:" + ad.packageName);
				if (isInstall) {
					Logger.debug(logTag, "is install");
					// Scans in list order and starts at most one loader thread because of the
					// break; if every package is installed or has no name, nothing is shown.
					for (int i = 0; i < ads.ads.size(); i++) {
						Ad tempAD = findAdById(ads.ads.get(i).id, ads);
						Log.e(logTag, "tempAD:" + tempAD);
						if (tempAD.packageName != null) {
							boolean isIns = ApkInstaller.isInstalled(context, tempAD.packageName);
							if (!isIns) {
								new Thread(new AdImageLoadRunnable(
										tempAD, context, helper)).start();
								break;
							}
						}
					}
				} else {
					new Thread(new AdImageLoadRunnable(
							ad, context, helper)).start();
				}
			}
		}
	}
	
	/**
	 * Example: ads [A current and installed, B installed, C not installed] loads C; if A is not
	 * installed, A is loaded directly.
	 */
	static void startAdForActivity(Ads ads, String blockId, Activity activity,
			boolean autoShow) {

		DGCInternal internal = DGCInternal.getInstance();

		AdDisplayHelper helper = new AdDisplayHelper(activity, internal,
				autoShow, blockId);

		
		if (ads != null && !"-1".equals(ads.currentAd)) {
			final Ad ad = findAdById(ads.currentAd, ads);
			if (ad != null && ad.packageName != null) {

				boolean isInstall = ApkInstaller.isInstalled(activity, ad.packageName);
				Logger.debug(logTag, "ad.packageName:" + ad.packageName);
				if (isInstall) {
					Logger.debug(logTag, "is install");
					for (int i = 0; i < ads.ads.size(); i++) {
						Ad tempAD = findAdById(ads.ads.get(i).id, ads);
						Log.e(logTag, "tempAD:" + tempAD);
						if (tempAD.packageName != null) {
							boolean isIns = ApkInstaller.isInstalled(activity, tempAD.packageName);
							if (!isIns) {
								new Thread(new AdImageLoadRunnable(
										tempAD, activity, helper)).start();
								break;
							}
						}
					}
				} else {
					new Thread(new AdImageLoadRunnable(ad, activity, helper)).start();
				}
			}
		}
	}

	private static void showLocalAds(final String blockId, Activity activity,
			boolean autoShow) {
		
		// Reads the file written by storePreloadedAd; a missing or unreadable file yields null and
		// nothing is shown.
		final Ads ads = readPreloadedAd(blockId);
		
		if(ads == null || ads.ads == null){
			Logger.warn(logTag, "local ad is empty");
			return;
		} 

		startAdForActivity(ads, blockId, activity, autoShow);
	}
	
	/**
	 * Evaluated once at class load; loadAdImage caches images here under URL-encoded names.
	 */
	public static final String AD_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/.skynet/ad/";

	
	/**
	 * Linear search by id; returns null for a null or empty list or when no id matches. adId must
	 * not be null because equals is called on it.
	 */
	private static Ad findAdById(String adId, Ads ads){
		
		Ad ad = null;
		
		if (ads != null && ads.ads != null && ads.ads.size() > 0) {

			for (int i = 0; i < ads.ads.size(); i++) {
				ad = ads.ads.get(i);
				if (adId.equals(ad.id)) {
					return ad;
				}
			}
			ad = null;
		}else{
			ad = null;
		}
		
		return ad;
	}

	/**
	 * loadAdImage always invokes these on the main looper, so implementations may touch views.
	 */
	interface PicCallback {
		void onLoaded(Bitmap bitmap);

		void onEmpty();
	}

	/**
	 * Does file and network I/O on the calling thread and delivers the outcome through the
	 * callback on the main thread.
	 */
	public static void loadAdImage(Ad ad, PicCallback callback) {
		Log.e(logTag, "retrieveAdPic:" + ad.imageUrl);
		Bitmap loadedBitmap = null;

		if (ad != null) {
			String adDir = AD_DIR;
			String imageUrl = ad.imageUrl;
			if (imageUrl == null) {
				imageUrl = invalidPicTag;
			}

			String iconUrl = ad.iconUrl;

			String adName = ad.adName;

			String filePath = URLEncoder.encode(imageUrl);
			
			// On a cache hit the file is decoded only when there is a callback to receive it.
			if (new File(adDir + filePath).exists()) {
				Logger.debug(logTag, "exsit");
				if (callback != null) {
					loadedBitmap = BitmapFactory.decodeFile(adDir + filePath);
				}
			} else if (new File(adDir + filePath).exists()) {
				loadedBitmap = BitmapFactory.decodeFile(adDir + filePath);

			} else {
				// Ads without a URL carry invalidPicTag and end up in onEmpty without any request.
				if (imageUrl != null && !imageUrl.equals(invalidPicTag)) {
					HttpRequests.RequestBuilder builder = new HttpRequests.RequestBuilder();
					builder.method("GET");
					builder.url(imageUrl);
					// ad.timeout is in seconds, and zero or negative falls back to 10; e.g. 0
					// gives 10000 ms and 5 gives 5000 ms.
					int timeout = ad.timeout;
					int min;
					if (timeout <= 0)
						min = 10;
					else
						min = timeout;
					min *= 1000;
					builder.timeout(min);
					HttpResponse response = builder.build().execute(new DefaultHttpClient());
					RequestExecutor executor = new RequestExecutor(
							response);
					Object result = executor.getResult();
					// The executor yields either a RequestError or the decoded Bitmap, and the
					// cast relies on that.
					if (!(result instanceof RequestError)) {
						loadedBitmap = (Bitmap) result;
						File file = new File(adDir);
						if (!file.exists()) {
							file.mkdirs();
						}

						file = new File(file, filePath);
						// If saving fails the bitmap is still delivered for this call, and the
						// next call downloads again.
						try {
							FileOutputStream out = new FileOutputStream(file);
							// 保存图片到本地
							loadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
			}

			final Bitmap bitmap = loadedBitmap;
			// onEmpty fires when the download failed, the cached file could not be decoded, or
			// there was no URL.
			new Handler(Looper.getMainLooper()).post(new Runnable(){

				@Override
				public void run() {
					
					if(callback == null){
						return;
					}
					
					if(bitmap == null){
						callback.onEmpty();
					}else{
						callback.onLoaded(bitmap);
					}
					
				}
			});
			
			
		}
	}

	/**
	 * Skips the request when less than ONE_DAY_MILLIS has passed since the time stored under
	 * lastExitAdsKey. Otherwise it deletes the old cached list first, so randomExitAd returns null
	 * until a new list is stored.
	 */
	public static void fetchExitAds() {

		final DGCInternal internal = DGCInternal.getInstance();
		long lastTime = internal.getLong(lastExitAdsKey);
		long now = System.currentTimeMillis();
		
		if(now - lastTime < ONE_DAY_MILLIS){
			return;
		}
		
		internal.getAppContext().deleteFile(exitAdFile);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("bid", DgcConfig.appIdB);
		params.put("channel", internal.getChannel());

		// The response is handled by AdListCallback.
		HttpRequests.request("GET", "promotion/banners", params,
				4352,
				138, new AdListCallback());
	}
	
	/**
	 * Null or empty lists are ignored; caching runs on a background thread in ExitAdCacheRunnable.
	 */
	static void preloadExitAds(ExitAdList exitAds){
		if (exitAds != null && exitAds.ads != null && exitAds.ads.size() > 0) {

			new Thread(new ExitAdCacheRunnable(exitAds)).start();

		}
	}

	/**
	 * Weighted pick over the cached exit ads. Example: percentages [20,30,50] give weight 100 and
	 * k from 0 to 99; with k=25, the running sum 20 is not above 25, so the loop goes on, and 50
	 * is, so the second ad is returned. Ads with percentage 0 are never picked.
	 */
	public static Ad randomExitAd() {
		ExitAdList exitAds = readExitAds();
		if (exitAds == null || exitAds.ads == null) {
			return null;
		}
		
		int weight = 0;
		for (Ad ad : exitAds.ads) {
			weight += ad.percentage;
		}
		Logger.debug(logTag, "weight:"+weight);
		// nextInt needs a positive bound, so a total of zero or less returns null before it is
		// called.
		if (weight <= 0) {
			return null;
		}
		Random random = new Random();
		int k = random.nextInt(weight);
		int value = 0;
		for (Ad ad : exitAds.ads) {
			value += ad.percentage;
			if (value <= k) {
				continue;
			} else {
				return ad;
			}
		}

		return null;
	}

	/**
	 * Any failure, including a missing file, returns null.
	 */
	private static ExitAdList readExitAds() {
		DGCInternal internal = DGCInternal.getInstance();
		ExitAdList exitAds = null;
		try {
			FileInputStream input = internal.getAppContext().openFileInput(exitAdFile);
			exitAds = (ExitAdList) MspClient.readObject(input);
		} catch (Exception e) {
			Logger.debug(logTag, "getExitAds catch exception");
		}

		return exitAds;
	}

	/**
	 * Same weighted selection as randomExitAd, applied to the list passed in.
	 */
	private static Ad randomAdFrom(ExitAdList exitAds) {
		if (exitAds == null || exitAds.ads == null) {
			return null;
		}

		int weight = 0;
		for (Ad ad : exitAds.ads) {
			weight += ad.percentage;
		}
		Logger.debug(logTag, "weight:"+weight);
		if (weight <= 0) {
			return null;
		}
		Random random = new Random();
		int k = random.nextInt(weight);
		int value = 0;
		for (Ad ad : exitAds.ads) {
			value += ad.percentage;
			if (value <= k) {
				continue;
			} else {
				return ad;
			}
		}

		return null;
	}

	/**
	 * Reports the click first, then acts: an installed app is launched, a confirm dialog is shown
	 * when show_tips is set, otherwise adType 1 starts a download and adType 2 opens adUrl. Other
	 * types are only reported.
	 */
	static void handleAdClick(Ad ad, String blockId, Context context,
			boolean autoShow) {
		DGCInternal internal = DGCInternal.getInstance();
		internal.reportAdEvent(ad.id, blockId, 6);

		boolean isInstalled = ApkInstaller.isInstalled(context, ad.packageName);
		
		if(isInstalled){
			ApkInstaller.launchApp(ad.packageName, context);
		}else if (ad.show_tips) {
			String title = ad.adName;
			String msg = ad.adTitle;
			String note = ad.adDesc;

			// The dialog is attached to the current activity from DGCInternal, not to the context
			// passed in.
			AdConfirmDialog dialog = new AdConfirmDialog(
					internal.getCurrentActivity(), title, msg, note);
			dialog.setOnConfirmListener(new AdSureClickListener(dialog, ad,
					internal, blockId, autoShow, context));
			dialog.setOnCancelListener(new AdCancelDownloadListener(dialog,
					ad, context));

			dialog.show();
		}else{
			if (ad.adType == 1) {
				ad.statisticsType = 1;
				ad.downloadType = 1;
				internal.startDownload(ad, blockId, autoShow);
			} else if(ad.adType == 2){
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);  
				// NEW_TASK is needed because context may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        Uri content_url = Uri.parse(ad.adUrl);   
		        intent.setData(content_url);  
		        context.startActivity(intent);
			}
		}
	}
	
	public static Bitmap getCachedBitmap(String url){
		Bitmap bitmap = null;

		if(url!=null){
			String filename = url.substring(url.lastIndexOf("/")+1);
			bitmap = BitmapFactory.decodeFile(AD_DIR+filename);
		}
		
		return bitmap;
	}

	/**
	 * Sends the block id and client name; JcAdCallback handles the reply.
	 */
	private static void fetchPopupBanners(Context context, String blockId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("b", blockId);
		params.put("n", ApkInstaller.getClientName(context));
		HttpRequests.request("GET", "promotion/popup_banners", params,
				257,
				135, new JcAdCallback(blockId));
	}
	
	/**
	 * Serializes the whole Ads object into a per-block file; null input is ignored and write
	 * failures are only printed in debug mode.
	 */
	private static void storePreloadedAd(Ads ads, String blockId){
		if(ads != null){
			Log.e(logTag, "storePreLoadedAd:"+blockId);
			File file = preloadedAdFile(blockId);
			try {
				FileOutputStream out = new FileOutputStream(file);
				MspClient.writeObject(out, ads);

			} catch (FileNotFoundException e) {
				if (DgcConfig.debugEnabled)
					e.printStackTrace();
			}
		}
	}
	
	private static File preloadedAdFile(String blockId){
		Context context = DGCInternal.getInstance().getAppContext();
		// getDir creates the private "ad" directory if needed; each block id is a file name inside
		// it.
		return new File(context.getDir("ad", Context.MODE_PRIVATE), blockId);
	}
	
	/**
	 * Null when the file is missing or cannot be deserialized.
	 */
	private static Ads readPreloadedAd(String blockId){
		Ads ads = null;
		File file = preloadedAdFile(blockId);
		if(file.exists()){
			try {
				ads = (Ads) MspClient.readObject(new FileInputStream(file));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			ads = null;
		}
		
		return ads;
	}
	
	/**
	 * Always goes to the network with autoShow false and never reads the block cache.
	 */
	public static void showPromoAd(Context context, String blockId) {
		fetchAdBlockInfo(context, blockId, false);
	}

	
	/**
	 * Clamps the show count to MAX_START_TIMES and sends it plus one. If a cached group exists and
	 * the count is nonzero, the cached group is shown at once and one item is requested. Example:
	 * count 3 with a cache gives start_times 4 and limit_count 1; count 10 with no cache gives
	 * start_times 8 and limit_count 2.
	 */
	public static void fetchAdBlockInfos(Context context) {
		DGCInternal internal = DGCInternal.getInstance();
		int number = AdStats.getShowTimes();
		Logger.info(logTag, "number:"+number);
		if(number > MAX_START_TIMES){
			number = MAX_START_TIMES;
		}
		
		boolean fetchAd = true;
		AdGroup adgroup = loadAdGroupCache(context);
		if(adgroup != null){
			if(number != 0){
				displayAdGroup(internal.getAppContext(), adgroup, true, true);
				fetchAd = false;
			}
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("start_times", number+1);
		
		// In effect limit_count is 1 exactly when the cached group was already shown, and 2
		// otherwise.
		int limit_count = 1;
		if(fetchAd){
			limit_count = 2;
		}else{
			if(number != 0){
				limit_count = 1;
			}else{
				limit_count = 2;
			}
			
		}
		
		params.put("limit_count", limit_count);
		
		// fetchAd tells AdBlockInfosCallback whether the cached group was already displayed.
		HttpRequests.request("GET", "ad_block/adblock_infos", params,
				256,
				211, new AdBlockInfosCallback(fetchAd, internal, context));
	}
	
	/**
	 * Deletes before writing so a failed write leaves no stale group; the content comes from
	 * generate() and errors are swallowed.
	 */
	static void saveAdGroupCache(AdGroup adgroup, Context context){
		if(adgroup != null){
			
			context.deleteFile(adGroupCacheFile);
			
			try {
				String content = adgroup.generate();
				StorageUtils.write(
						context.openFileOutput(adGroupCacheFile,
								Context.MODE_PRIVATE),
								content.getBytes());
			} catch (Exception e) {
				if (DgcConfig.debugEnabled)
					e.printStackTrace();
			}
		}
	}
	
	/**
	 * Private file shared by saveAdGroupCache, loadAdGroupCache and clearAdGroupCache.
	 */
	private static final String adGroupCacheFile = "cache_adgroup_filename";
	
	
	/**
	 * Returns null when the file is missing, empty or fails to parse.
	 */
	private static AdGroup loadAdGroupCache(Context context){
		AdGroup adgroup = null;
		
		FileInputStream input = null;
		try {
			input = context.openFileInput(adGroupCacheFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		String data = StorageUtils.readString(input, "utf-8");
		if(data==null || "".equals(data)){
			return null;
		}
			
		ParseResult result = Serializer.parse(210, data);

		try {
			adgroup = (AdGroup) result.getObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return adgroup;
	}
	
	static void clearAdGroupCache(Context context){
		context.deleteFile(adGroupCacheFile);
	}
	
	/**
	 * Shows a group without counting it as a growth showing and with isAd true.
	 */
	static void showAdGroup(Context context, AdGroup adgroup){
		displayAdGroup(context, adgroup, false, true);
	}
	
	/**
	 * Shows an ad on the current activity and registers its overlay in activeViews. The impression
	 * is reported only when autoShow is set, AdStats always records it, and auto-download starts
	 * only on a wifi connection.
	 */
	static void displayAdViewFlagged(final Activity activity, final Ad ad,
			Bitmap bitmap, boolean autoShow, String blockId) {
		DGCInternal internal = DGCInternal.getInstance();
		final AdOverlay overlay = new AdOverlay(
				internal.getCurrentActivity());
		
		// img_size gives width and height separated by "*", "x" or "X", e.g. "320x480" resizes to
		// 320 by 480. Other separators keep the original size, and non-numeric parts throw
		// NumberFormatException.
		if(ad.img_size != null && !ad.img_size.trim().equals("")){
			String img_size = ad.img_size;
			String[] w_h = null;
			if(img_size.contains("*")){
				// split takes a regular expression, so the asterisk is bracketed.
				w_h = img_size.split("[*]");
			}else if(img_size.contains("x")){
				w_h = img_size.split("x");
			}else if(img_size.contains("X")){
				w_h = img_size.split("X");
			}
			if (w_h != null) {
				bitmap = ImageUtils.resize(bitmap, Integer.parseInt(w_h[0]), Integer.parseInt(w_h[1]));
			}
		}
		float scale = ApkInstaller.getScreenScale(activity);
		// Screens with a scale of 1.3 or more get an enlarged bitmap.
		if(scale >= 1.3f){
			bitmap = ImageUtils.scaleUp(bitmap);
		}
		
		String currentNetWork = ApkInstaller.getNetworkType(activity);
		
		if(ad.type == 1){
			overlay.showPanel(bitmap,
					ad.fullScreen, false, new AdShowClickListener(overlay, ad, blockId,
							activity, autoShow),
					new AdCloseTouchListener(null, overlay));
			
			overlay.setAdClickListener(new AdClickListener(internal, ad, blockId));
			
			if (autoShow) {
				internal.reportAdEvent(ad.id, blockId, 1);
			}
			AdStats.record(ad.id);
			
			if(ad.autoDownload){
				if(currentNetWork.contains("wifi")){
					ad.downloadType = 0;
					internal.startDownload(ad, blockId, autoShow);
				}
			}
			
		}else{
			// position is "x,y" as floats and adMatrix is "columns,rows" as ints. A parse failure
			// is caught here, yet the overlay is still registered and its dismissal scheduled.
			try{
				String position = ad.position;
				String matrix = ad.adMatrix;
				String x_y[] = position.split(",");
				float x = Float.parseFloat(x_y[0]);
				float y = Float.parseFloat(x_y[1]);
				
				String colrow[] = matrix.split(",");
				
				overlay.showMatrix(bitmap, Integer.parseInt(colrow[0]), Integer.parseInt(colrow[1]), 
						ad.adInterval, ad.fullScreen, x, y, false, new AdShowClickListener(overlay, ad, blockId, activity, autoShow));	
				
				if (autoShow) {
					internal.reportAdEvent(ad.id, blockId, 1);
				}
				AdStats.record(ad.id);
				
				if(ad.autoDownload){
					if(currentNetWork.contains("wifi")){
						ad.downloadType = 0;
						internal.startDownload(ad, blockId, autoShow);
					}
				}
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		activeViews.put(blockId, overlay);
		
		// showTime is in seconds, and -1 keeps the overlay up; e.g. 5 dismisses after 5000 ms.
		if (-1 != ad.showTime) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new AdDismissRunnable(overlay), ad.showTime * 1000);
		}
	}

	/**
	 * Uses the group cached in the private file named by blockId if one parses, otherwise requests
	 * it from the network.
	 */
	public static void showAdBlock(Context context, String blockId,
			boolean autoShow) {
		final AdGroup adgroup = loadAdBlockCache(context, blockId);
		if (adgroup != null) {
			displayAdGroup(context, adgroup, true, false);
		} else {
			fetchAdBlockInfo(context, blockId, autoShow);
		}
	}
	
	
	
	/**
	 * A group with a url is handed to AdPromoRunnable. Otherwise the first ad whose package is not
	 * installed is shown by AdGroupShowTask on a worker thread. Only when isGrowShowAdgroup is set
	 * are stats recorded: "game_promotion_page" for url groups, and "-1" when every ad is already
	 * installed.
	 */
	static void displayAdGroup(Context context, AdGroup adgroup,  boolean isGrowShowAdgroup, boolean isAd){
		if(adgroup == null || adgroup.info == null){
			return;
		}
		
		AdGroupInfo group = adgroup.info;
		if(!TextUtils.isEmpty(group.url)){
			String url = group.url;
			
			AdDownloadManager downloadManager = AdDownloadManager.getInstance();
			String groupId = adgroup.groupId; 
			new Thread(new AdPromoRunnable(downloadManager, groupId, url, isGrowShowAdgroup)).start();
			if(isGrowShowAdgroup){
				AdStats.record("game_promotion_page");
			}
			return;
		}
	
		List<Ad> adList = group.ads;
		if(adList == null || adList.size() == 0){
			return;
		}
		
		Ad toDownloadAd = null;
		
		for(int i=0;i<adList.size();i++){
			Ad ad = adList.get(i);
			boolean isInstall = ApkInstaller.isInstalled(context, ad.packageName);
			if(!isInstall){
				toDownloadAd = ad;
				break;
			}
		}

		if(toDownloadAd == null){
			if(isGrowShowAdgroup){
				Logger.debug(logTag, "all ready install show num +1");
				AdStats.record("-1");
			}
			
			return;
		}
		
		new Thread(new AdGroupShowTask(toDownloadAd, context, isGrowShowAdgroup, isAd, adgroup)).start();
		
	
	}

	/**
	 * BidAdCallback receives the block id and autoShow so the reply can be displayed.
	 */
	private static void fetchAdBlockInfo(Context context, String blockId,
			boolean autoShow) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("adblock_id", blockId);
		HttpRequests.request("GET", "ad_block/adblock_info", params,
				4352,
				210, new BidAdCallback(context,
						blockId, autoShow));
	}

	/**
	 * Writes to the private file named by blockId; openFileOutput with MODE_PRIVATE replaces the
	 * old content.
	 */
	static void saveAdBlockCache(Context context, String blockId,
			AdGroup adgroup) {

			
			if (adgroup != null) {
				try {
					String content = adgroup.generate();
					StorageUtils.write(
							context.openFileOutput(blockId,
									Context.MODE_PRIVATE),
							content.getBytes());
				} catch (Exception e) {
					if (DgcConfig.debugEnabled)
						e.printStackTrace();
				}
			}
	}

	/**
	 * Any failure, including a missing file or a parse error, returns null so showAdBlock falls
	 * back to fetching.
	 */
	private static AdGroup loadAdBlockCache(Context context, String blockId) {
		AdGroup adgroup = null;
		try {
			FileInputStream input = context.openFileInput(blockId);

			String data = StorageUtils.readString(input, "utf-8");
			AdGroupParser parser = new AdGroupParser(data);
			adgroup = (AdGroup) parser.getObject();

		} catch (Exception e) {
			if (DgcConfig.debugEnabled)
				e.printStackTrace();
		}

		return adgroup;
	}


	/**
	 * Reaches only the newest overlay for the block and leaves the map entry in place.
	 */
	public static void dismissAd(String blockId) {
		AdOverlay adOverlay = activeViews.get(blockId);
		if (adOverlay != null) {
			adOverlay.dismissAll();
		}
	}


	/**
	 * Bundles the activity, block id and autoShow so that an image loaded on a worker thread can
	 * later be shown with them.
	 */
	static class AdDisplayHelper {
		final Activity activity;
		final DGCInternal internal;
		final boolean autoShow;
		final String adBlockId;

		AdDisplayHelper(Activity activity, DGCInternal internal,
				boolean autoShow, String adBlockId) {
			this.activity = activity;
			this.internal = internal;
			this.autoShow = autoShow;
			this.adBlockId = adBlockId;
		}

		/**
		 * Unlike displayAdViewFlagged, this uses the helper's activity, skips screen-scale
		 * enlargement, reports through reportAdShow (1 for autoShow, otherwise 2), never registers
		 * in activeViews, and hides through AdHideRunnable. Only the matrix branch starts a
		 * download, and it does so regardless of network type.
		 */
		public void showAd(final Ad ad, Bitmap bitmap) {
			final AdOverlay overlay = new AdOverlay(activity);
			
			if(ad.img_size != null && !ad.img_size.trim().equals("")){
				String img_size = ad.img_size;
				String[] w_h = null;
				if(img_size.contains("*")){
					w_h = img_size.split("[*]");
				}else if(img_size.contains("x")){
					w_h = img_size.split("x");
				}else if(img_size.contains("X")){
					w_h = img_size.split("X");
				}
				if (w_h != null) {
					bitmap = ImageUtils.resize(bitmap, Integer.parseInt(w_h[0]), Integer.parseInt(w_h[1]));
				}
			}
			
			if(ad.type == 1){
				overlay.showPanel(bitmap,
						ad.fullScreen, true, new AdPanelClickListener(this, overlay, ad, adBlockId,
								activity, autoShow),
						new AdCloseTouchListener(this, overlay));
				
				internal.reportAdShow(ad.id, autoShow?1:2);
				AdStats.record(ad.id);
			}else{
				try{
					String position = ad.position;
					String matrix = ad.adMatrix;
					String x_y[] = position.split(",");
					float x = Float.parseFloat(x_y[0]);
					float y = Float.parseFloat(x_y[1]);
					
					
					String colrow[] = matrix.split(",");
					
					overlay.showMatrix(bitmap, Integer.parseInt(colrow[0]), Integer.parseInt(colrow[1]), 
							ad.adInterval, ad.fullScreen, x, y, true, new AdActionClickListener(this, overlay, ad, adBlockId, activity, autoShow));
					internal.reportAdShow(ad.id, autoShow?1:2);
					internal.startDownload(ad,
							adBlockId, autoShow);
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			if (-1 != ad.showTime) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new AdHideRunnable(this, overlay), ad.showTime * 1000);
			}
		}

		/**
		 * A failed image load is only logged, and no overlay is created.
		 */
		public void onPicFailed() {
			Logger.debug(logTag, "download adpic failed");
		}

	}
	
}
