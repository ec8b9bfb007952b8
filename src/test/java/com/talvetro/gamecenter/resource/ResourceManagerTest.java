/*
 * Checks how ResourceManager chooses drawable and string directories for the device. It writes
 * single-color close-button PNGs into drawable directories under the cache, scans them, and reads
 * the loaded button's color back; strings come from the same manager. The first pass runs with
 * Robolectric's default configuration. The second runs after switching to xhdpi and storing a
 * player locale in the preferences.
 */
package com.talvetro.gamecenter.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

	@Test
	public void picksTheDirectoriesThatFitTheDevice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File root = new File(app.getCacheDir(), "res");
		png(new File(root, "1.0.0/android_res/drawable"), 0xffff00);
		png(new File(root, "1.0.0/android_res/drawable-mdpi"), 0x00ff00);
		// There are three candidates, plain drawable, drawable-mdpi and drawable-xlarge, each a
		// different color.
		png(new File(root, "1.0.0/android_res/drawable-xlarge"), 0xff00ff);

		// mdpi, normal, en_US: the file system's mdpi directory before the assets' one
		ResourceManager resources = scan(app, root);
		assertEquals(0x00ff00, closeButtonColor(resources));
		// With no locale chosen, English strings are used.
		assertEquals("No SD card, the download cannot start.", resources.getString("NO_SDCARD"));

		// xhdpi, and the player's chosen locale: no directory fits, so the assets' hdpi one
		RuntimeEnvironment.setQualifiers("xhdpi");
		// Deleting the plain directory's file leaves only mdpi and xlarge, and neither fits this
		// xhdpi screen.
		new File(root, "1.0.0/android_res/drawable/dgc_btn_ad_close.png").delete();
		// commit() writes the locale before the next scan reads it.
		app.getSharedPreferences("dgc_local_settings", Context.MODE_PRIVATE).edit().putString("locale", "zh_CN").commit();
		resources = scan(app, root);
		// 0x2244cc is the color of the close button in the assets' hdpi directory.
		assertEquals(0x2244cc, closeButtonColor(resources));
		assertEquals("开始下载", resources.getString("START_DOWNLOAD"));
	}

	private static ResourceManager scan(Context context, File root) {
		ResourceManager resources = new ResourceManager(context);
		// The path is given with a trailing slash; the directories are collected first, and then
		// the two filters narrow them.
		resources.scanResourceDirs(root.getPath() + "/");
		resources.filterDrawableDirs();
		resources.filterStringDirs();
		return resources;
	}

	private static int closeButtonColor(ResourceManager resources) {
		// Pixel (1, 1) with alpha masked off tells which directory's file was loaded.
		return ((BitmapDrawable) resources.loadDrawable("dgc_btn_ad_close.png")).getBitmap().getPixel(1, 1) & 0xffffff;
	}

	private static void png(File dir, int rgb) throws Exception {
		dir.mkdirs();
		// A 4 by 4 opaque bitmap of the color, saved as dgc_btn_ad_close.png.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000 | rgb);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "dgc_btn_ad_close.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
