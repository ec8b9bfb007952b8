/*
 * Sets up a Robolectric run of the Jlet activity in landscape and gives subclasses helpers to
 * drive it. Before each test, System.out is replaced by a stream that copies every byte to the
 * real console and to an in-memory buffer, so engine() can later pick out the "engine: " lines.
 * After each test the activity is taken down and the console is restored. start() builds the
 * activity and runs two frames. frames(), waitUntil() and tapIsDrawn() advance time by sleeping
 * and draining the main looper, and screen() renders the decor view so tests can check its pixels.
 */
package com.draroren.jlet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/** Starts Jlet as Robolectric runs it and keeps the lines the engine stand-in prints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class JletTestBase {
	/**
	 * The console in place before the test; it is still written to, and release() restores it.
	 */
	private PrintStream stdout;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	protected ActivityController<Jlet> controller;
	protected Jlet jlet;

	@Before
	public void captureEngine() {
		stdout = System.out;
		// Each byte goes first to the buffer and then to the old console, with autoflush on.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				printed.write(b);
				stdout.write(b);
			}
		}, true));
	}

	@After
	public void release() {
		// The controller is null when a test never called start(); otherwise the activity is
		// paused, stopped and destroyed in lifecycle order before the console is put back.
		if (controller != null) controller.pause().stop().destroy();
		System.setOut(stdout);
	}

	protected Jlet start(Intent intent) throws InterruptedException {
		controller = Robolectric.buildActivity(Jlet.class, intent).setup();
		jlet = controller.get();
		// Two frames let the engine's first timer ticks post and run before the caller looks at
		// it.
		frames(2);
		return jlet;
	}

	protected Jlet start() throws InterruptedException {
		return start(new Intent(RuntimeEnvironment.getApplication(), Jlet.class));
	}

	/** Lets the engine's timers fire and the main looper run what they posted. */
	protected static void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// The real sleep lets timers on other threads fire, and idle() then runs whatever they
			// posted to the main looper.
			Thread.sleep(60);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets frames run until the condition holds, for at most about five seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each frame, for up to 80 frames of about 60 ms each; the
		// final assert fails when it never became true.
		for (int i = 0; i < 80 && !condition.call(); i++) frames(1);
		assertTrue(condition.call());
	}

	/** What the player sees: the window drawn into a bitmap. */
	protected Bitmap screen() {
		View decor = jlet.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		return screen;
	}

	/** Taps the window at (x, y), lets the engine draw, and tells whether its touch marker shows there soon. */
	protected boolean tapIsDrawn(int x, int y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp and point, so the pair is a zero-length tap.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			jlet.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		for (int i = 0; i < 40; i++) {
			frames(1);
			int pixel = screen().getPixel(x, y);
			// The marker counts as present when red is above 0xF0, green above 0xD0 and blue below
			// 0x10; for example, 0xFFE000 passes and 0xFFC000 fails on green.
			if (Color.red(pixel) > 0xF0 && Color.green(pixel) > 0xD0 && Color.blue(pixel) < 0x10) return true;
		}
		return false;
	}

	/** The lines that reached the engine so far, without the "engine: " prefix. */
	protected List<String> engine() {
		List<String> lines = new ArrayList<>();
		// ByteArrayOutputStream synchronizes its own methods on itself, so holding its monitor
		// keeps new bytes out while the whole text is read.
		synchronized (printed) {
			for (String line : printed.toString().split("\n")) {
				// 8 is the length of "engine: "; lines without that prefix are dropped.
				if (line.startsWith("engine: ")) lines.add(line.substring(8));
			}
		}
		return lines;
	}
}
