/*
 * Robolectric tests of SkynetService. Each test calls startService, then drives the service
 * through DGCInternal downloads, app broadcasts, notification actions and server-pushed messages.
 * It then checks toasts, notifications, activity intents and the request log of the server field.
 * @Before points DgcConfig.serverBaseUrl at a fresh http server with its own temp apk folder, and
 * @After releases held files before stopping it. The helpers share startedInOrder so that
 * started() and installed() hand out activity intents oldest first across calls. Any helper that
 * reads the service field needs startService to have run first.
 */
package com.talvetro.gamecenter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.draroren.jlet.JletTestBase;
import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.DGCInternal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;

import standin.HttpStandIn;
import standin.ServiceServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SkynetServiceTest extends JletTestBase {
	private HttpStandIn http;
	private ServiceServerStandIn server;
	private File apks;
	private SkynetService service;
	/**
	 * Activity intents already drained from Robolectric but not yet consumed, oldest at the head;
	 * it lives across calls because one drain can pick up several intents.
	 */
	private final ArrayDeque<Intent> startedInOrder = new ArrayDeque<Intent>();

	@Before
	public void startServer() throws Exception {
		http = new HttpStandIn();
		apks = Files.createTempDirectory("apk").toFile();
		server = new ServiceServerStandIn(http, apks);
		// The base URL is static, so every test sets it again to reach its own http server.
		DgcConfig.serverBaseUrl = http.baseUrl();
		// Downloads are saved under external storage (.skynet/download), so storage must read as
		// mounted; the first test later switches it to removed to get the no-SD-card refusal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		// Release comes before stop so that downloads still held by the server can finish instead
		// of hanging on a stopped server.
		server.release();
		http.stop();
	}

	@Test
	public void adDownloadShowsToastAndProgressThenOpensTheInstaller() throws Exception {
		startService();
		Ad ad = new Ad();
		ad.packageName = "com.game.one";
		// The test waits for 50% progress before calling server.release(), so a file made with
		// true is expected to stall half way until released; 900 bytes with false completes at
		// once.
		ad.adUrl = server.apk("one.apk", 64000, true);
		ad.downloadType = 1;
		// The "b1" passed here comes back in the download statistics as the JSON pair bid "b1",
		// percent-encoded (%22 is a quote, %3A a colon), which the check further down looks for.
		DGCInternal.getInstance().startDownload(ad, "b1", true);
		waitUntil(() -> progress("com.game.one") == 50);
		// For an ad download, the toast names the URL's file (one.apk), while the broadcast
		// download below is announced by its package name.
		assertEquals("Downloading one.apk....", ShadowToast.getTextOfLatestToast());
		server.release();
		// The saved file is named after the package plus ".apk", not after the URL: one.apk is
		// stored and installed as com.game.one.apk.
		assertEquals("com.game.one.apk", installed());
		assertArrayEquals(Files.readAllBytes(new File(apks, "one.apk").toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), ".skynet/download/com.game.one.apk").toPath()));
		// Once the installer opens, the notification titled with the package name is gone.
		assertNull(notification("com.game.one"));
		waitUntil(() -> requested("statistics/download?", "step=4", "type=1", "bid%22%3A%22b1"));

		// A broadcast with url and package_name extras starts a download without DGCInternal; its
		// 900-byte unheld file lets it complete within the broadcast's frame.
		send(new Intent("ad_download_action").putExtra("url", server.apk("two.apk", 900, false)).putExtra("package_name", "com.game.two"));
		assertEquals("Downloading com.game.two....", ShadowToast.getTextOfLatestToast());
		assertEquals("com.game.two.apk", installed());

		// The same ad is started again with storage removed; only the toast appears, and no entry
		// is added to downloadingTasks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DGCInternal.getInstance().startDownload(ad, "b1", true);
		frames(1);
		assertEquals("No SD card, the download cannot start.", ShadowToast.getTextOfLatestToast());
		assertTrue(service.downloadingTasks.isEmpty());
	}

	@Test
	public void pauseContinueCancelAndTheNextWaitingDownload() throws Exception {
		startService();
		download("com.game.a", server.apk("a.apk", 64000, true));
		waitUntil(() -> progress("com.game.a") == 50);
		// b is started while a is still held, so b waits behind a rather than running.
		download("com.game.b", server.apk("b.apk", 900, false));
		// cancel_type 1 keeps a's task in downloadingTasks, as the next assertion checks;
		// cancel_type 0 is tried on c below.
		send(new Intent("ad_download_cancel").putExtra("pkg", "com.game.a").putExtra("cancel_type", 1));
		assertTrue(service.downloadingTasks.containsKey(id("com.game.a")));

		// The first action of a's notification leaves downloadingTasks empty and opens no
		// installer, though b is queued.
		notification("com.game.a").actions[0].actionIntent.send();
		waitUntil(() -> service.downloadingTasks.isEmpty());
		assertNull(started());
		server.release();
		// After the release, a step=3 statistic naming a.apk is expected before the second action
		// is used.
		waitUntil(() -> requested("statistics/download?", "step=3", "a.apk"));
		// The second action of the same notification brings a to the installer, and then b, in
		// that order.
		notification("com.game.a").actions[1].actionIntent.send();
		assertEquals("com.game.a.apk", installed());
		assertEquals("com.game.b.apk", installed());

		download("com.game.c", server.apk("c.apk", 64000, true));
		waitUntil(() -> progress("com.game.c") == 50);
		download("com.game.d", server.apk("d.apk", 900, false));
		// cancel_type 0 on the running c removes its notification, and the waiting d then proceeds
		// once the server releases.
		send(new Intent("ad_download_cancel").putExtra("pkg", "com.game.c").putExtra("cancel_type", 0));
		waitUntil(() -> notification("com.game.c") == null);
		server.release();
		assertEquals("com.game.d.apk", installed());
		// Nothing else was started after d, so c never reached the installer; a step=3 statistic
		// is still sent for it.
		assertNull(started());
		waitUntil(() -> requested("statistics/download?", "step=3", "c.apk"));
	}

	@Test
	public void anAddedPackageReportsItsInstallOrThePromoteStatistic() throws Exception {
		startService();
		download("com.game.x", server.apk("x.apk", 900, false));
		assertEquals("com.game.x.apk", installed());
		// A type 2 download carries the extras JSON; its pid, cid and aid come back in the promote
		// statistic once the package is added.
		send(new Intent("ad_download_action").putExtra("url", server.apk("p.apk", 900, false))
				.putExtra("package_name", "com.game.p").putExtra("type", 2)
				.putExtra("extras", "{\"pid\":\"p1\",\"cid\":\"c1\",\"aid\":\"a1\"}"));
		assertEquals("com.game.p.apk", installed());
		// The package name is read from the data URI's scheme-specific part, "package:com.game.x".
		send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.x")));
		send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.p")));
		waitUntil(() -> requested("statistics/download?", "step=5", "x.apk"));
		waitUntil(() -> requested("statistics/promote?", "cid=c1", "aid=a1", "pid=p1"));
		// The type 2 package gets the promote statistic and no step=6 download statistic, while
		// the plain download gets step=5.
		assertFalse(requested("statistics/download?", "step=6"));
	}

	@Test
	public void configDecidesThenPushMessagesShowAndTheirTapsRunTheirCommands() throws Exception {
		// With allowService disabled, the service is expected to stop itself without ever polling.
		server.config("{\"allowService\":\"disable\"}");
		startService();
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertFalse(requested("service/poll"));

		server.config("{\"allowService\":\"enable\"}");
		// m1's command needs a launcher activity for com.game.app, which install registers.
		install("com.game.app");
		// The four messages use commands 1 to 4: a package to launch, a file path to open, a
		// package with an apk URL to install, and a web URL to view.
		server.push(message(1, "m1", "packageName:'com.game.app'"), message(2, "m2", "filePath:'/sdcard/f.apk'"),
				message(3, "m3", "packageName:'com.game.child',url:'" + server.apk("child.apk", 900, false) + "'"),
				message(4, "m4", "url:'http://web.example/page'"));
		// This instance is built without the intent from start(); the previous one already stopped
		// itself.
		service = Robolectric.buildService(SkynetService.class).create().startCommand(0, 1).get();
		waitUntil(() -> notification("m4") != null);
		assertFalse(shadowOf(service).isStoppedBySelf());
		tap("m1");
		assertEquals(new ComponentName("com.game.app", "com.game.app.Main"), started().getComponent());
		tap("m2");
		assertEquals("/sdcard/f.apk", started().getData().getPath());
		tap("m3");
		assertEquals("com.game.child.apk", installed());
		tap("m4");
		assertEquals("http://web.example/page", started().getDataString());
		// The enhanced-for variable is effectively final on each pass, so the lambda may capture
		// it.
		for (String id : new String[] { "m1", "m2", "m3", "m4" }) {
			// Every tapped message must produce a push statistic with its mid and event_type=2.
			waitUntil(() -> requested("statistics/push?", "mid=" + id, "event_type=2"));
		}

		server.push(message(4, "m5", "url:'http://web.example/next'"));
		// Idling the main looper for one poll interval triggers the next poll, which picks up m5
		// and is expected to send a checkpoint request too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SkynetService.pollIntervalMillis));
		waitUntil(() -> notification("m5") != null);
		assertTrue(requested("service/checkpoint?"));
	}

	/**
	 * Waits for either the first poll or a self-stop, so the disabled-config case also ends the
	 * wait rather than timing out.
	 */
	private void startService() throws Exception {
		start();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// start() is expected to have launched exactly this service first; the assertion fails on
		// any other component.
		assertEquals(SkynetService.class.getName(), intent.getComponent().getClassName());
		service = Robolectric.buildService(SkynetService.class, intent).create().startCommand(0, 1).get();
		waitUntil(() -> requested("service/poll?") || shadowOf(service).isStoppedBySelf());
	}

	private void download(String packageName, String url) throws Exception {
		Ad ad = new Ad();
		ad.packageName = packageName;
		ad.adUrl = url;
		ad.downloadType = 1;
		DGCInternal.getInstance().startDownload(ad, "b1", true);
		frames(1);
	}

	private static void send(Intent intent) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		frames(1);
	}

	/**
	 * The registry id is turned into a String to match how downloadingTasks is keyed in the
	 * containsKey check.
	 */
	private static String id(String packageName) {
		return DownloadRegistry.findByKey(packageName).id + "";
	}

	/**
	 * org.json accepts unquoted keys and single quotes; message(1, "m1", "packageName:'x'") gives
	 * {command:1,id:'m1',title:'m1',content:'c',packageName:'x'}. The title equals the id so that
	 * notification and tap can find it by id.
	 */
	private static JSONObject message(int command, String id, String more) throws Exception {
		return new JSONObject("{command:" + command + ",id:'" + id + "',title:'" + id + "',content:'c'," + more + "}");
	}

	/**
	 * Registering Main with a MAIN/LAUNCHER filter lets the package manager resolve a launch
	 * intent for the package, which tapping m1 needs.
	 */
	private static void install(String packageName) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	private void tap(String title) throws Exception {
		notification(title).contentIntent.send();
		frames(1);
	}

	/** The next activity started, oldest first (Robolectric hands out the newest first). */
	private Intent started() {
		ArrayDeque<Intent> newestLast = new ArrayDeque<Intent>();
		// Robolectric returns newest first, and push adds at the head: drained C, B, A become the
		// deque A, B, C, oldest first.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			newestLast.push(intent);
		}
		// New intents are queued behind any left over from earlier calls, so none are skipped or
		// reordered.
		startedInOrder.addAll(newestLast);
		return startedInOrder.poll();
	}

	/** The file name of the next APK the installer was opened for. */
	private String installed() throws Exception {
		Intent intent = started();
		// Retries up to 80 times, advancing a frame between tries. If none arrives, intent stays
		// null and the next line throws, failing the test.
		for (int i = 0; i < 80 && intent == null; i++, frames(1)) intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return intent.getData().getLastPathSegment();
	}

	private static Notification notification(String title) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Matches on EXTRA_TITLE: downloads are titled by package name, pushed messages by their
		// title (here equal to the id). The first match wins, and null is returned when none
		// matches.
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
		}
		return null;
	}

	private static int progress(String title) {
		Notification n = notification(title);
		// -1 for a missing notification keeps waitUntil(progress == 50) waiting until the
		// notification exists.
		return n == null ? -1 : n.extras.getInt(Notification.EXTRA_PROGRESS);
	}

	private boolean requested(String path, String... parts) {
		// Each part must occur somewhere in a request that starts with path. With no parts,
		// allMatch on an empty stream is true, so requested("service/poll?") matches on the path
		// alone.
		return server.requests().stream().anyMatch(r -> r.startsWith(path) && Arrays.stream(parts).allMatch(r::contains));
	}
}
