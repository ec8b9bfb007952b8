/*
 * Checks the game center's ad code inside a running Jlet: which ads are fetched, cached, shown and
 * removed, and what is reported. Each test gets a new HttpStandIn with an AdServerStandIn that
 * serves generated PNGs from a temporary directory, and DgcConfig.serverBaseUrl points at it. ad()
 * builds each ad as JSON with an id, a single-color image and extra fields, so one pixel's color
 * tells which ad is shown. AdManager.activeViews is static and keyed by block id. show() and
 * shown() read it and wait for a new overlay, while requested() searches the server's request log
 * for a path with given query parts.
 */
package com.talvetro.gamecenter.ad;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draroren.jlet.JletTestBase;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.DGCInternal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdServerStandIn;
import standin.HttpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends JletTestBase so that start(), frames() and waitUntil() drive the activity the ads attach
 * to.
 */
public class AdManagerTest extends JletTestBase {
	private HttpStandIn http;
	private AdServerStandIn server;

	@Before
	public void startServer() throws Exception {
		// A new server for each test means request logs and served ads never carry over.
		http = new HttpStandIn();
		server = new AdServerStandIn(http, Files.createTempDirectory("ads").toFile());
		// serverBaseUrl is static and is set before start() so the first ad requests already come
		// here.
		DgcConfig.serverBaseUrl = http.baseUrl();
	}

	@After
	public void stopServer() {
		http.stop();
	}

	@Test
	public void startUpShowsAndCachesTheGroupSkippingInstalledApps() throws Exception {
		// Installing this package first makes s1 the ad to skip, so green s2 must be the one
		// shown.
		install("com.game.installed");
		server.startGroup("start", ad("s1", 0xff0000, "packageName:'com.game.installed'"), ad("s2", 0x00ff00, "packageName:'com.game.new'"));
		start();
		waitUntil(() -> shown("start") != null);
		assertEquals(0x00ff00, color(shown("start")));
		// The first launch's request carries start_times=1 and limit_count=2.
		assertTrue(requested("ad_block/adblock_infos?", "start_times=1", "limit_count=2"));

		// activeViews outlives the activity, so the old overlay is kept to tell it apart from the
		// one the second launch makes.
		AdOverlay first = AdManager.activeViews.get("start");
		server.startGroup("start", ad("s3", 0x0000ff, "packageName:'com.game.other'"));
		// The first activity is taken down here because release() only handles the controller from
		// the last start().
		controller.pause().stop().destroy();
		start();
		waitUntil(() -> AdManager.activeViews.get("start") != first && shown("start") != null);
		// The server now offers blue s3, yet the second launch still shows cached green s2, and
		// its request carries start_times=2 and limit_count=1.
		assertEquals(0x00ff00, color(shown("start")));
		assertTrue(requested("ad_block/adblock_infos?", "start_times=2", "limit_count=1"));
	}

	@Test
	public void adBlocksShowAsPanelOrPositionedAndGoAway() throws Exception {
		server.block("full", ad("f1", 0xff0000, "fullScreen:true"));
		server.block("timed", ad("t1", 0x00ff00, "type:2,position:'1,1',adMatrix:'1,1',showTime:3"));
		start();
		ViewGroup full = (ViewGroup) show("full");
		// A full-screen block is a panel with the image at index 0 and the close button at index
		// 1.
		View close = full.getChildAt(1);
		// Masking with 0xffffff drops alpha, so only the close button's RGB is compared.
		assertEquals(0xcc2222, ((BitmapDrawable) close.getBackground()).getBitmap().getPixel(1, 1) & 0xffffff);
		assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
		close.performClick();
		frames(1);
		assertNull(full.getParent());
		// Closing is reported to statistics as event 7 for ad f1.
		waitUntil(() -> requested("statistics/ad_event?", "ad_id=f1", "event=7"));

		ViewGroup cached = (ViewGroup) show("full");
		assertNotSame(full, cached);
		// A second show builds a new panel but does not fetch the block info again.
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("ad_block/adblock_info?adblock_id=full")).count());
		View image = cached.getChildAt(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A down touch 10 pixels in from the image's right edge and top also closes the panel.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() - 10, 10, 0));
		frames(1);
		assertNull(cached.getParent());

		AdManager.showPromoAd(jlet, "timed");
		waitUntil(() -> shown("timed") != null);
		View timed = shown("timed");
		// position '1,1' places the timed ad at the bottom right of the window.
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((WindowManager.LayoutParams) timed.getLayoutParams()).gravity);
		assertTrue(((ViewGroup) timed).getChildAt(0) instanceof AdImageView);
		// With showTime 3, the ad is gone once three seconds of looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(timed.getParent());

		View dismissed = show("full");
		AdManager.dismissAd("full");
		frames(1);
		assertNull(dismissed.getParent());
	}

	@Test
	public void clickingAnAdReportsItAndDownloadsOpensOrLaunches() throws Exception {
		server.block("dl", ad("d1", 0xff0000, "packageName:'com.game.dl',adType:1,show_tips:true,adName:'Dl'"));
		server.block("web", ad("w1", 0x00ff00, "packageName:'com.game.web',adType:2,adUrl:'http://web.example/page'"));
		server.block("app", ad("a1", 0x0000ff, "packageName:'com.game.app',adType:1"));
		start();
		click(show("dl"));
		// With show_tips, the download ad first asks in a dialog; button1 is that dialog's
		// positive button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The download request is the newest broadcast and carries the Ad, its download type, and
		// the block id under "bid".
		Intent download = broadcasts.get(broadcasts.size() - 1);
		assertEquals("ad_download_action", download.getAction());
		assertEquals("d1", ((Ad) download.getSerializableExtra("ad")).id);
		assertEquals(1, ((Ad) download.getSerializableExtra("ad")).downloadType);
		assertEquals("dl", download.getStringExtra("bid"));

		click(show("web"));
		// An adType 2 ad opens its adUrl with ACTION_VIEW.
		Intent web = shadowOf(jlet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://web.example/page", web.getDataString());

		View app = show("app");
		// The app is installed only after its ad is shown, so the click finds it present and
		// launches it.
		install("com.game.app");
		ComponentName main = new ComponentName("com.game.app", "com.game.app.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launcher filter lets the package manager resolve com.game.app's main activity, which
		// the click should start.
		shadowOf(jlet.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(jlet.getPackageManager()).addIntentFilterForActivity(main, launcher);
		click(app);
		assertEquals(main, shadowOf(jlet).getNextStartedActivity().getComponent());
		for (String id : new String[] { "d1", "w1", "a1" }) {
			// Each of the three clicks must be reported as event 6.
			waitUntil(() -> requested("statistics/ad_event?", "ad_id=" + id, "event=6"));
		}
	}

	@Test
	public void exitAlertShowsAWeightedCachedExitAdAndPassesTheChoice() throws Exception {
		// Weights of 0 and 100 mean that x2, the blue one, is the only ad the exit alert may pick.
		server.exitAds(ad("x1", 0xff0000, "percentage:0"), ad("x2", 0x0000ff, "percentage:100"));
		start();
		// lastest_exit_ads is stored once the exit ads are fetched; x1's image is saved under
		// AD_DIR even though it weighs nothing.
		waitUntil(() -> DGCInternal.getInstance().getLong("lastest_exit_ads") > 0);
		assertTrue(new File(AdManager.AD_DIR, "x1.png").exists());
		assertTrue(requested("promotion/banners?", "bid=YOUR_DGC_KEY"));

		// A day later the same exit ads come again, with their images already on disk.
		long dayBefore = DGCInternal.getInstance().getLong("lastest_exit_ads") - 24 * 60 * 60 * 1000L;
		DGCInternal.getInstance().putLong("lastest_exit_ads", dayBefore);
		// The game's own delegate ends the process on exit, so a recording one takes its place.
		List<Boolean> choices = new ArrayList<Boolean>();
		DGC.initialize(jlet, new DGCSettings("YOUR_DGC_KEY", "s"), choices::add);
		// The timestamp moving past dayBefore shows that the exit ads were fetched again.
		waitUntil(() -> DGCInternal.getInstance().getLong("lastest_exit_ads") > dayBefore);
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			// Event 50003 opens the exit alert; positive and then negative must reach the delegate
			// as true and then false.
			jlet.grpPostEvent(1, 50003, 0, 0);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			ImageView image = (ImageView) shadowOf(alert).getView();
			assertEquals(0x0000ff, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) & 0xffffff);
			alert.getButton(button).performClick();
			frames(1);
		}
		assertEquals(List.of(true, false), choices);
	}

	@Test
	public void exitAlertWithExitAdsThatAllWeighNothingShowsNoImage() throws Exception {
		server.exitAds(ad("x1", 0xff0000, "percentage:0"));
		start();
		waitUntil(() -> DGCInternal.getInstance().getLong("lastest_exit_ads") > 0);
		jlet.grpPostEvent(1, 50003, 0, 0);
		// With every weight at 0, the alert has no image view at all.
		assertNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
	}

	/**
	 * Shows the block and waits until activeViews holds a different overlay that has a view, so a
	 * view left from an earlier show is never returned.
	 */
	private View show(String blockId) throws Exception {
		AdOverlay before = AdManager.activeViews.get(blockId);
		AdManager.showAdBlock(jlet, blockId, true);
		waitUntil(() -> AdManager.activeViews.get(blockId) != before && shown(blockId) != null);
		return shown(blockId);
	}

	private static void click(View content) throws Exception {
		((ViewGroup) content).getChildAt(0).performClick();
		frames(1);
	}

	/**
	 * Keys are unquoted and strings single-quoted, which org.json's tokener accepts; type 1 and
	 * showTime -1 come first, and the extra fields follow. The image is 200 by 120, filled with
	 * rgb.
	 */
	private JSONObject ad(String id, int rgb, String more) throws Exception {
		return new JSONObject("{id:'" + id + "',imageUrl:'" + server.image(id + ".png", rgb, 200, 120)
				+ "',type:1,showTime:-1," + more + "}");
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * True when some logged request starts with the path and contains every part; with no parts,
	 * the prefix alone decides.
	 */
	private boolean requested(String path, String... parts) {
		for (String request : server.requests()) {
			boolean all = request.startsWith(path);
			for (String part : parts) all &= request.contains(part);
			if (all) return true;
		}
		return false;
	}

	static View shown(String blockId) {
		AdOverlay overlay = AdManager.activeViews.get(blockId);
		if (overlay == null) return null;
		// The views list is read under its own lock, so the empty check and the get see the same
		// state.
		synchronized (overlay.views) {
			return overlay.views.isEmpty() ? null : overlay.views.get(0);
		}
	}

	static int color(View content) {
		ImageView image = (ImageView) ((ViewGroup) content).getChildAt(0);
		// Pixel (5, 5) of the image's bitmap, with alpha dropped, identifies which ad is shown.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) & 0xffffff;
	}
}
