/*
 * Robolectric tests of Jlet's own engine interface: screen fitting and frames, input dispatch,
 * timers, assets, the app's file system, image and text drawing, device properties and outside
 * links. Each test begins with start() from JletTestBase, checks Android state or the engine's
 * logged lines read through engine(), and steps drawing with frames(n). The game area is 400 by
 * 240, so screen points are built from the display origin and size Jlet computes.
 */
package com.draroren.jlet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JletTest extends JletTestBase {

	/**
	 * The display keeps the game's 400:240 shape and is centred with equal margins, and the URL
	 * extra reaches the engine in startClet and GetURL.
	 */
	@Test
	public void startsFitsTheGameAndShowsTheEngineFrames() throws Exception {
		start(new Intent(RuntimeEnvironment.getApplication(), Jlet.class).putExtra("URL", "http://game.example/play"));
		assertEquals(400 * jlet.m_nDisplayHeight, 240 * jlet.m_nDisplayWidth);
		assertEquals(jlet.m_nSystemWidth, jlet.m_nDisplayStartX * 2 + jlet.m_nDisplayWidth);
		assertEquals(jlet.m_nSystemHeight, jlet.m_nDisplayStartY * 2 + jlet.m_nDisplayHeight);
		assertTrue(engine().contains("startClet 2 http://game.example/play"));
		assertTrue(engine().contains("GetURL 24577 24 http://game.example/play"));

		frames(3);
		int pixel = screen().getPixel(jlet.m_nDisplayStartX + jlet.m_nDisplayWidth / 2, jlet.m_nDisplayStartY + jlet.m_nDisplayHeight / 2);
		// The centre pixel must lie within 7 of 0x20, 0x40 and 0x80 on each channel.
		assertTrue(Math.abs(Color.red(pixel) - 0x20) < 8 && Math.abs(Color.green(pixel) - 0x40) < 8 && Math.abs(Color.blue(pixel) - 0x80) < 8);

		// Frames stepped while paused must not stop drawing once the activity resumes: a tap is
		// still drawn.
		controller.pause();
		frames(2);
		controller.resume();
		assertTrue(tapIsDrawn(jlet.m_nDisplayStartX + jlet.m_nDisplayWidth / 4, jlet.m_nDisplayStartY + jlet.m_nDisplayHeight / 4));
	}

	/**
	 * Touch points are converted to game coordinates and keys to engine codes; a touch at the
	 * display centre arrives as game point 200, 120.
	 */
	@Test
	public void touchesAndKeysReachTheEngine() throws Exception {
		start();
		View decor = jlet.getWindow().getDecorView();
		int x = jlet.m_nDisplayStartX + jlet.m_nDisplayWidth / 2, y = jlet.m_nDisplayStartY + jlet.m_nDisplayHeight / 2;
		long now = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A 47-pixel move on screen ends at game x 240, 40 units to the right, because screen
		// offsets are scaled to the 400-wide game.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 47, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 47, y, 0));
		jlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		jlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		// BACK goes to the engine as -16 instead of finishing the activity.
		jlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1);
		assertTrue(engine().containsAll(java.util.List.of("handleCletEvent 19 200 120", "handleCletEvent 21 240 120",
				"handleCletEvent 20 240 120", "handleCletEvent 2 -3 0", "handleCletEvent 3 -3 0", "handleCletEvent 2 -16 0")));
		assertFalse(jlet.isFinishing());
	}

	/**
	 * A timer fires once with its uid, unsetting one stops it, and setting the same uid again
	 * replaces the earlier deadline.
	 */
	@Test
	public void timersFireOnceWithTheirUidUntilUnset() throws Exception {
		start();
		jlet.knlSetTimer(77, 20);
		jlet.knlSetTimer(78, 200);
		jlet.knlUnSetTimer(78);
		jlet.knlSetTimer(79, 500);
		jlet.knlSetTimer(79, 20);
		frames(6);
		assertEquals(1, Collections.frequency(engine(), "timerClet 77"));
		assertEquals(0, Collections.frequency(engine(), "timerClet 78"));
		assertEquals(1, Collections.frequency(engine(), "timerClet 79"));
		// Waiting past the replaced 500 ms deadline shows no second firing of 79.
		Thread.sleep(500);
		frames(1);
		assertEquals(1, Collections.frequency(engine(), "timerClet 79"));
	}

	/**
	 * Resource ids are stable per name and give the asset's size and bytes; an unknown name or id
	 * reports size -12.
	 */
	@Test
	public void gameDataIsReadFromAssets() throws Exception {
		start();
		int id = jlet.knlGetResourceObjectID("main.zip");
		assertEquals(id, jlet.knlGetResourceObjectID("main.zip"));
		int size = jlet.knlGetResourceObjectSize(id);
		ByteBuffer data = ByteBuffer.allocate(size);
		assertEquals(0, jlet.knlGetResourceObject(id, data, size));
		byte[] asset = jlet.getAssets().open("main.zip").readAllBytes();
		assertArrayEquals(asset, data.array());
		assertEquals(1, jlet.isAssetAvailable());
		assertEquals(-12, jlet.knlGetResourceObjectSize(jlet.knlGetResourceObjectID("missing.dat")));
		assertEquals(-12, jlet.knlGetResourceObjectSize(99));
	}

	/**
	 * Files are opened, sought and read like a stream. fsFileSize and fsIsDirectory take no path
	 * and report on the last fsFileAttri call, so that call must come first.
	 */
	@Test
	public void filesOfTheAppAreOpenedWrittenReadAndManaged() throws Exception {
		start();
		byte[] save = "level=7".getBytes();
		Object fd = jlet.fsOpen("save/slot.dat", 4, 1);
		assertEquals(save.length, jlet.fsWrite(fd, ByteBuffer.wrap(save), save.length));
		// Whence 2 counts from the end, so 7 bytes of "level=7" minus 2 gives 5. Whence 0 counts
		// from the start, so 2 bytes in leaves "vel=7" for the 5-byte read.
		assertEquals(save.length - 2, jlet.fsSeek(fd, -2, 2));
		assertEquals(2, jlet.fsSeek(fd, 2, 0));
		ByteBuffer read = ByteBuffer.allocate(5);
		assertEquals(5, jlet.fsRead(fd, read, 5));
		assertEquals("vel=7", new String(read.array()));
		assertEquals(0, jlet.fsClose(fd));
		assertEquals(0, jlet.fsFileAttri("save/slot.dat", 1));
		assertEquals(save.length, jlet.fsFileSize());
		assertFalse(jlet.fsIsDirectory());
		assertEquals(0, jlet.fsRename("save/slot.dat", "save/slot2.dat", 1));
		// Missing paths answer -12 from fsIsExist, fsRename, fsRemove and fsRmDir, but -1 from
		// fsOpen and fsFileAttri.
		assertEquals(-12, jlet.fsIsExist("save/slot.dat", 1));
		assertEquals(0, jlet.fsIsExist("save/slot2.dat", 1));
		assertEquals(-12, jlet.fsRename("save/slot.dat", "save/slot3.dat", 1));
		assertEquals(0, jlet.fsRemove("save/slot2.dat"));
		assertEquals(-12, jlet.fsRemove("save/slot2.dat"));
		assertEquals(0, jlet.fsMkDir("replays"));
		assertEquals(0, jlet.fsFileAttri("replays", 1));
		assertTrue(jlet.fsIsDirectory());
		assertEquals(0, jlet.fsRmDir("replays"));
		assertEquals(-12, jlet.fsRmDir("replays"));
		assertEquals(-1, jlet.fsOpen("missing.dat", 1, 1));
		assertEquals(-1, jlet.fsFileAttri("missing.dat", 1));
		// The last argument is 0 for both fsOpen and fsIsExist, and a file created that way is
		// found the same way.
		assertEquals(0, jlet.fsClose(jlet.fsOpen("shots/first.dat", 4, 0)));
		assertEquals(0, jlet.fsIsExist("shots/first.dat", 0));
	}

	/**
	 * Builds an 8x4 red PNG whose pixel (0, 0) is blue with the given alpha, so the decoders can
	 * be checked on one distinct pixel.
	 */
	private static ByteBuffer png(int alpha) {
		Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		bitmap.setPixel(0, 0, Color.argb(alpha, 0, 0, 255));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return ByteBuffer.wrap(out.toByteArray());
	}

	@Test
	public void imagesAndTextAreDecodedAndDrawn() throws Exception {
		start();
		ByteBuffer opaque = png(255);
		Object image = jlet.grpDecodeImage(opaque, 0, opaque.capacity());
		assertEquals(8, jlet.getBitmapWidth(image));
		assertEquals(4, jlet.getBitmapHeight(image));
		assertEquals(Color.BLUE, ((Bitmap) image).getPixel(0, 0));
		// grpCreateImage gives 4 bytes per pixel, 8 * 4 * 4 = 128. Pixels 1 and 2 are both red and
		// match, while the blue pixel 0 differs.
		ByteBuffer pixels = (ByteBuffer) jlet.grpCreateImage(image);
		assertEquals(8 * 4 * 4, pixels.capacity());
		assertEquals(pixels.getInt(4), pixels.getInt(8));
		assertNotEquals(pixels.getInt(0), pixels.getInt(4));

		// With alpha 0 the image reports alpha, and the mask has one byte per pixel: 0 for the
		// clear pixel 0 and 255 for the opaque pixel 1. An opaque image gives no mask.
		ByteBuffer clear = png(0);
		assertEquals(1, jlet.getHasAlpha(jlet.grpDecodeImage(clear, 0, clear.capacity())));
		// Rewound so the next decode reads the PNG from its first byte.
		clear.rewind();
		ByteBuffer mask = (ByteBuffer) jlet.grpDecodeMaskImage(clear, 0, clear.capacity());
		assertEquals(0, mask.get(0));
		assertEquals((byte) 255, mask.get(1));
		opaque.rewind();
		assertNull(jlet.grpDecodeMaskImage(opaque, 0, opaque.capacity()));

		// A 64x32 canvas at 2 bytes per pixel must hold some non-zero byte after "Hi" is drawn on
		// it in white.
		ByteBuffer canvas = ByteBuffer.allocate(64 * 32 * 2);
		ByteBuffer text = ByteBuffer.wrap("Hi".getBytes());
		ByteBuffer drawn = (ByteBuffer) jlet.grpDrawString(canvas, text, 64, 32, 2, 20, 16, 0xFFFFFF);
		boolean inked = false;
		for (int i = 0; i < drawn.capacity(); i++) inked |= drawn.get(i) != 0;
		assertTrue(inked);
		// Font height is ascent plus descent, and a longer string measures wider.
		assertEquals(jlet.grpGetFontHeight(16), jlet.grpGetFontAscent(16) + jlet.grpGetFontDescent(16));
		text.rewind();
		int width = jlet.grpGetStringWidth(text, 16);
		assertTrue(width > 0 && width < jlet.grpGetStringWidth(ByteBuffer.wrap("Hi there".getBytes()), 16));
	}

	/**
	 * knlGetSystemProperty writes into the 32-byte buffer and advances its position, which marks
	 * the value's length.
	 */
	private String property(String key) {
		ByteBuffer buffer = ByteBuffer.allocate(32);
		jlet.knlGetSystemProperty(key, buffer);
		return new String(buffer.array(), 0, buffer.position());
	}

	/**
	 * The phone number comes from the line number when one is set, otherwise from the first line
	 * of userid.etz, otherwise a default, and always starts with 0.
	 */
	@Test
	public void deviceQueriesAnswerFromThePhone() throws Exception {
		start();
		assertEquals("01000000000", property("PHONENUMBER"));
		try (FileOutputStream out = jlet.openFileOutput("userid.etz", Context.MODE_PRIVATE)) {
			out.write("01098765432\n".getBytes());
		}
		assertEquals("01098765432", property("PHONENUMBER"));
		shadowOf(jlet.getSystemService(TelephonyManager.class)).setLine1Number("+821055556666");
		// The line number wins over the file, and the leading "+82" becomes "0": "+821055556666"
		// gives "01055556666".
		assertEquals("01055556666", property("PHONENUMBER"));
		shadowOf(jlet.getSystemService(TelephonyManager.class)).setLine1Number(null);
		try (FileOutputStream out = jlet.openFileOutput("userid.etz", Context.MODE_PRIVATE)) {
			out.write("5551234\n".getBytes());
		}
		// With no line number, the file's "5551234" gets a leading 0 and becomes "05551234".
		assertEquals("05551234", property("PHONENUMBER"));
		assertEquals("", property("PHONEDEVICEINFO"));
		shadowOf(jlet.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("356938035643809", property("PHONEDEVICEINFO"));
		assertEquals(Build.MODEL, property("PHONEMODEL"));
		// CURRENTCH is "W" on the default network and "N" once the mobile network info is removed,
		// when isNetConnected is false as well.
		assertEquals("W", property("CURRENTCH"));
		shadowOf(jlet.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals("N", property("CURRENTCH"));
		assertFalse(jlet.isNetConnected());
		assertEquals("35", property("PLATFORMVERSION"));
		assertEquals("WIPI1.2", property("WIPISTANDARDVERSION"));
		assertEquals("", property("UNKNOWN"));
		// GetIntentParam fills three ints, read back in order after the rewind.
		ByteBuffer param = ByteBuffer.allocate(12);
		jlet.GetIntentParam(param);
		param.rewind();
		assertEquals(0xCA, param.getInt());
		assertEquals(1, param.getInt());
		assertEquals(0x24, param.getInt());
	}

	/**
	 * Calls and web links always start activities. The three store methods start nothing until
	 * their store package is present, then each uses its own intent form.
	 */
	@Test
	public void linksOpenTheDialerBrowserAndInstalledStores() throws Exception {
		start();
		ShadowActivity activity = shadowOf(jlet);
		// Clearing earlier services lets the null check below see only what the store calls start.
		activity.clearStartedServices();
		assertEquals(0, jlet.phnCallPlace(ByteBuffer.wrap("0212345678".getBytes())));
		Intent call = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());
		jlet.CallWebBrowser("http://game.example/news", 0);
		assertEquals("http://game.example/news", activity.getNextStartedActivity().getDataString());

		jlet.CallTStore("0000123456", 0);
		jlet.CallOllehMarket("olleh://app/1", 0);
		jlet.CallOZStore("oz://app/1", 0);
		assertNull(activity.getNextStartedActivity());
		assertNull(activity.getNextStartedService());

		// The first store is made resolvable through a launcher activity; the other two are
		// installed as packages with a version code.
		ShadowPackageManager packages = shadowOf(jlet.getPackageManager());
		ComponentName tstore = new ComponentName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.Main");
		packages.addActivityIfNotPresent(tstore);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(tstore, launcher);
		for (String name : new String[] {"com.kt.olleh.storefront", "android.lgt.appstore"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.versionCode = 1102;
			packages.installPackage(info);
		}
		jlet.CallTStore("0000123456", 0);
		Intent store = activity.getNextStartedActivity();
		assertEquals("COLLAB_ACTION", store.getAction());
		assertEquals("PRODUCT_VIEW/0000123456/0", new String(store.getByteArrayExtra("com.skt.skaf.COL.URI")));
		jlet.CallOllehMarket("olleh://app/1", 0);
		// This store is reached by starting a service that carries the URL as data.
		assertEquals("olleh://app/1", activity.getNextStartedService().getDataString());
		jlet.CallOZStore("oz://app/1", 0);
		Intent oz = activity.getNextStartedActivity();
		assertEquals("android.lgt.appstore.Store", oz.getComponent().getClassName());
		assertEquals("oz://app/1", oz.getStringExtra("payload"));
	}
}
