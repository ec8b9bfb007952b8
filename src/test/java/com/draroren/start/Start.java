/*
 * Runs the app end to end on the JVM. main() passes its arguments on through a system property,
 * runs the single Robolectric test with JUnit, and exits with 0 on success and 1 otherwise. run()
 * puts the ad, payment, service and notice handlers on one HttpStandIn, routes the app's traffic
 * there, plays the session, and always prints what each server received. play() builds the Jlet
 * activity, starts the services it asked for, runs frames, applies each argument in turn, and
 * renders the window to a PNG.
 */
package com.draroren.start;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.draroren.jlet.Jlet;
import com.talvetro.gamecenter.config.DgcConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.AdServerStandIn;
import standin.HttpStandIn;
import standin.NoticeStandIn;
import standin.PaymentServerStandIn;
import standin.ServiceServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric. It launches Jlet in landscape, lets the engine
 * draw, applies the taps ("tap:x,y", screen pixels) and keys ("key:DPAD_UP", "key:BACK") given as
 * arguments, and saves the screen to target/screen.png. The servers it reaches are the loopback
 * stand-ins (game center's ad, payment and service parts, and the notice); it prints the requests
 * that reached them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {

	/**
	 * JUnitCore takes no program arguments, so the arguments travel as one space-joined string in
	 * "start.args".
	 */
	public static void main(String[] args) {
		System.setProperty("start.args", String.join(" ", args));
		Result result = JUnitCore.runClasses(Start.class);
		// Failures are printed as stack traces before the exit code is chosen.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Each frame sleeps 60 ms so background timers fire, then drains the main looper.
	 */
	static void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			Thread.sleep(60);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void run() throws Exception {
		HttpStandIn http = new HttpStandIn();
		AdServerStandIn ads = new AdServerStandIn(http, Files.createTempDirectory("ads").toFile());
		PaymentServerStandIn payment = new PaymentServerStandIn(http);
		ServiceServerStandIn service = new ServiceServerStandIn(http, Files.createTempDirectory("apks").toFile());
		new NoticeStandIn(http);
		http.useAsProxy();
		// serverBaseUrl is static, so every later request in this process goes to the local HTTP
		// server.
		DgcConfig.serverBaseUrl = http.baseUrl();
		try {
			play();
		} finally {
			// Three more frames let late requests reach the servers before their lists are
			// printed, even when play() failed.
			frames(3);
			ads.requests().forEach(request -> System.out.println("ad server: " + request));
			payment.requests().forEach(request -> System.out.println("payment server: " + request));
			service.requests().forEach(request -> System.out.println("service server: " + request));
			http.stop();
		}
	}

	void play() throws Exception {
		Activity jlet = Robolectric.buildActivity(Jlet.class).setup().get();
		View decor = jlet.getWindow().getDecorView();
		// The host runs the services that the app starts; Robolectric only records them.
		for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			// asSubclass throws ClassCastException when the started component is not a Service.
			Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			// Each service is created and given one start command with flags 0 and start id 1.
			Robolectric.buildService(service, started).create().startCommand(0, 1);
		}
		frames(5);
		// With no arguments the property is empty and the split gives one empty string, which
		// matches neither prefix, so only three frames run.
		for (String arg : System.getProperty("start.args", "").trim().split("\\s+")) {
			if (arg.startsWith("tap:")) {
				// "tap:120,300" gives x 120 and y 300 as floats; a missing comma makes xy[1]
				// throw.
				String[] xy = arg.substring(4).split(",");
				long now = SystemClock.uptimeMillis();
				for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
					decor.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
							Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
				}
			} else if (arg.startsWith("key:")) {
				// "key:BACK" becomes KEYCODE_BACK, and the key goes down and up through the
				// activity rather than the decor view.
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg.substring(4));
				jlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				jlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			}
			// Three frames after every argument, recognized or not, let the engine react before
			// the next one.
			frames(3);
		}
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The path is relative to the working directory, and the target directory is not created
		// here.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}
}
