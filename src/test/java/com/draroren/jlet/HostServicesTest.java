/*
 * Robolectric tests that drive a started Jlet through its host calls: media clips, input boxes,
 * web pages, notices, alarms and unpacking. Each test checks both the Android side effects and the
 * lines the engine records, read through engine(), while frames() lets queued work run. Private
 * state is reached with field(), and strings for the engine are KSC5601 bytes from ksc(). Tests
 * that change Define's static flags or open an HTTP proxy undo them in finally, so later tests see
 * the defaults.
 */
package com.draroren.jlet;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.alarm.AlarmActivity;
import com.draroren.alarm.AlarmService;
import com.draroren.global.Global;
import com.draroren.media.JletMediaSoundPool;
import com.draroren.push.SharedPreference;
import com.draroren.spec.Define;
import com.draroren.spnc.SPNCWebActivity;
import com.ixleto.serak.web.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import standin.HttpStandIn;
import standin.NoticeStandIn;
import standin.UploadStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game host's services as the engine reaches them through Jlet. */
public class HostServicesTest extends JletTestBase {

	/**
	 * Reads a private field by reflection: a Class reads its static field, any other object reads
	 * its instance field. getDeclaredField looks only at the exact class, so a field declared in a
	 * superclass throws NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}

	/**
	 * Encodes text as KSC5601, the byte form the engine-facing methods take for strings; "가"
	 * becomes two bytes while "abc" stays three.
	 */
	static ByteBuffer ksc(String text) {
		return ByteBuffer.wrap(text.getBytes(Charset.forName("KSC5601")));
	}

	/**
	 * Counts exact matches in the engine log, for checks where a callback must occur a set number
	 * of times.
	 */
	int count(String line) {
		return Collections.frequency(engine(), line);
	}

	/**
	 * Effect clips play through a SoundPool, and background clips through a MediaPlayer keyed by
	 * the id given to mdaClipPutDataByFile. Each play, pause, resume and stop is checked both on
	 * those objects and in the engine log.
	 */
	@Test
	public void soundClipsPlayAndReportTheirStatusVolumeAndVibration() throws Exception {
		start();
		File hit = new File(jlet.getFilesDir(), "hit.wav"), music = new File(jlet.getFilesDir(), "bgm.mid");
		Files.write(hit.toPath(), new byte[8]);
		Files.write(music.toPath(), new byte[8]);
		// ShadowMediaPlayer only prepares a data source it has MediaInfo for, here a 5000 ms
		// duration, so the background file is registered before use.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		Object effect = jlet.mdaClipCreate("wav", 8), bgm = jlet.mdaClipCreate("Draroren_BGM", 8);
		// A clip with no data yet refuses to play and returns -9.
		assertEquals(-9, jlet.mdaPlay(effect, false));
		jlet.mdaClipPutDataByFile(effect, "hit.wav", 8, 3);
		jlet.mdaClipPutDataByFile(bgm, "bgm.mid", 8, 4);
		// Reflection pulls out the pool and the player so their playback state can be asserted
		// directly; key 4 is the id passed for the background clip.
		SoundPool pool = (SoundPool) field(field(field(jlet, "mJletMedia"), "effectSoundPool"), "m_oSoundPool");
		MediaPlayer player = ((Map<?, MediaPlayer>) field(field(field(jlet, "mJletMedia"), "bgmSoundPool"), "m_players")).get(4);

		assertEquals(0, jlet.mdaPlay(effect, false));
		assertEquals(0, shadowOf(pool).getPathPlaybacks(hit.getPath()).get(0).loop);
		jlet.mdaPlay(bgm, true);
		assertTrue(player.isPlaying() && player.isLooping());
		jlet.mdaPause(bgm);
		assertFalse(player.isPlaying());
		jlet.mdaResume(bgm);
		assertTrue(player.isPlaying());
		jlet.mdaStop(bgm);
		assertFalse(player.isPlaying());
		// After the two plays the log must hold exactly two mediaClet 2 lines, plus 4, 5 and 3
		// somewhere; containsAll does not check their order.
		assertEquals(2, count("mediaClet 2"));
		assertTrue(engine().containsAll(List.of("mediaClet 4", "mediaClet 5", "mediaClet 3")));

		// With mute state 0 set, a play adds neither a playback nor another mediaClet 2, so both
		// counts stay as before.
		jlet.mdaSetMuteState(0, true);
		assertTrue(jlet.mdaGetMuteState(0));
		jlet.mdaPlay(effect, false);
		assertEquals(1, shadowOf(pool).getPathPlaybacks(hit.getPath()).size());
		assertEquals(2, count("mediaClet 2"));
		jlet.mdaSetMuteState(0, false);

		AudioManager audio = jlet.getSystemService(AudioManager.class);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The volume-up key is consumed (true) and raises the music stream by one step.
		assertTrue(jlet.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// mdaSetVolume works on a 0 to 100 scale: 100 maps to the stream's maximum and reads back
		// as 100.
		jlet.mdaSetVolume(100);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(100, jlet.mdaGetVolume());

		jlet.mdaVibrator(1, 200);
		assertEquals(200, shadowOf(jlet.getSystemService(Vibrator.class)).getMilliseconds());

		// Releasing a second JletMediaSoundPool twice must neither throw nor disturb Jlet's own
		// pool: a new clip with id 5 still plays, taking the count on hit.wav from 1 to 2.
		JletMediaSoundPool other = new JletMediaSoundPool(jlet);
		other.initJletMedia(audio, null, jlet.getCacheDir().getPath());
		other.release();
		other.release();
		Object shot = jlet.mdaClipCreate("wav", 8);
		jlet.mdaClipPutDataByFile(shot, "hit.wav", 8, 5);
		assertEquals(0, jlet.mdaPlay(shot, false));
		assertEquals(2, shadowOf(pool).getPathPlaybacks(hit.getPath()).size());

		// Clearing the data returns 0 and puts the clip back in the -9 no-data state; a freed clip
		// also answers -9.
		assertEquals(0, jlet.mdaClipClearData(effect));
		assertEquals(-9, jlet.mdaPlay(effect, false));
		jlet.mdaClipFree(bgm);
		assertEquals(-9, jlet.mdaPlay(bgm, false));
	}

	/**
	 * Takes the next activity Jlet started for a result, requires request code 12345, and builds
	 * the InputBox through setup so its views exist.
	 */
	InputBox inputBox() {
		ShadowActivity.IntentForResult sent = shadowOf(jlet).getNextStartedActivityForResult();
		assertEquals(12345, sent.requestCode);
		return Robolectric.buildActivity(InputBox.class, sent.intent).setup().get();
	}

	/**
	 * Clicks a button, requires the box to finish, then hands its result code and intent back to
	 * Jlet, as the framework would on return.
	 */
	void answer(InputBox box, int button) {
		box.findViewById(button).performClick();
		assertTrue(box.isFinishing());
		shadowOf(jlet).receiveResult(box.getIntent(), shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
	}

	/**
	 * The box's filters decide which typing survives. The engine then gets UserDataCB with the
	 * KSC5601 byte length of the result, or 0 on cancel.
	 */
	@Test
	public void inputBoxReturnsItsTextOrTheCancelToTheEngine() throws Exception {
		start();
		jlet.SetInputBoxMode(0x10, 2, 0);
		jlet.SetInputBoxMaxLength(6);
		jlet.SetInputBoxData(ksc("abc"));
		InputBox box = inputBox();
		EditText edit = box.findViewById(R.id.myEditBox);
		assertEquals("abc", edit.getText().toString());
		// Appending four letters at once is refused whole rather than cut to fit, leaving "abc".
		edit.append("defg");
		assertEquals("abc", edit.getText().toString());
		// Typed one at a time, the digit and the Hangul syllable are dropped and letters are kept.
		// "g" is refused at the six-character limit, leaving "abcdef".
		for (String typed : new String[] {"1", "d", "가", "e", "f", "g"}) edit.append(typed);
		assertEquals("abcdef", edit.getText().toString());
		answer(box, R.id.btnOK);
		// The 6 is the KSC5601 length of "abcdef", one byte per letter.
		assertTrue(engine().contains("UserDataCB 24576 6"));

		// executeAutomata reopens the box in mode 0x101 with "가" preset, and the field gets the
		// password input variation.
		jlet.executeAutomata(ksc("가"), 10, 0x101, 1);
		box = inputBox();
		edit = box.findViewById(R.id.myEditBox);
		assertTrue((edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
		assertEquals("Password(Korean/\u6570\u5b57)", ((TextView) box.findViewById(R.id.myTitleView)).getText().toString());
		// This mode keeps Hangul and digits but drops the Latin letter and the sign.
		for (String typed : new String[] {"a", "나", "7", "!"}) edit.append(typed);
		assertEquals("가나7", edit.getText().toString());
		answer(box, R.id.btnOK);
		// The 5 is 2 + 2 + 1: each syllable of "가나" takes two KSC5601 bytes and "7" takes one.
		assertTrue(engine().contains("UserDataCB 30005 5"));

		jlet.SetInputBoxData(ksc("abc"));
		// Cancel reports length 0. A tap on the game area is still drawn afterwards, so input
		// returns to the engine view.
		answer(inputBox(), R.id.btnCancel);
		assertTrue(engine().contains("UserDataCB 28672 0"));
		assertTrue(tapIsDrawn(jlet.m_nDisplayStartX + jlet.m_nDisplayWidth * 3 / 4, jlet.m_nDisplayStartY + jlet.m_nDisplayHeight / 4));
	}

	/**
	 * Mode 0x1000 lets only signs through: the letter, the digit and the syllable are dropped, and
	 * "#?" remains.
	 */
	@Test
	public void specialModeTakesSignsOnly() throws Exception {
		start();
		jlet.executeAutomata(ksc(""), 10, 0x1000, 0);
		EditText edit = inputBox().findViewById(R.id.myEditBox);
		for (String typed : new String[] {"a", "#", "1", "가", "?"}) edit.append(typed);
		assertEquals("#?", edit.getText().toString());
	}

	/**
	 * Event 30009 opens the web activity, which loads a URL carrying the device id and fixed query
	 * values and serves as its own JavaScript bridge. The picture it uploads and its return to the
	 * engine are checked next.
	 */
	@Test
	public void webActivityUploadsThePictureAndComesBackToTheEngine() throws Exception {
		HttpStandIn http = new HttpStandIn();
		UploadStandIn upload = new UploadStandIn(http);
		// Routes HTTP through the local server so the upload can be captured; http.stop in finally
		// shuts the server even when an assertion fails.
		http.useAsProxy();
		try {
			start();
			jlet.grpPostEvent(1, 30009, 0, 0);
			SPNCWebActivity cafe = Robolectric.buildActivity(SPNCWebActivity.class, shadowOf(jlet).getNextStartedActivity()).setup().get();
			WebView page = (WebView) field(cafe, "m_webView");
			assertTrue(shadowOf(page).getLastLoadedUrl().matches("http://oasis\\.example/\\?deviceid=.*&cafeno=2&service_code=102130"));
			assertSame(cafe, shadowOf(page).getJavascriptInterface("JavaScriptBridge"));
			// For its own host the client loads the URL itself and returns false, as the
			// last-loaded URL confirms. For another host it returns true and starts an outside
			// activity with that URL as data.
			assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://oasis.example/board"));
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/"));
			assertEquals("http://oasis.example/board", shadowOf(page).getLastLoadedUrl());
			assertEquals("http://other.example/", shadowOf(cafe).getNextStartedActivity().getDataString());

			// callCamera(77) asks for a source in a dialog. Item 1 leads to a picker whose content
			// URI then goes into a crop request with a 140-pixel output width.
			cafe.callCamera(77);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			shadowOf(cafe).receiveResult(shadowOf(cafe).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
			Intent crop = shadowOf(cafe).getNextStartedActivity();
			assertEquals(140, crop.getIntExtra("outputX", 0));
			shadowOf(cafe).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(new int[140 * 140], 140, 140, Bitmap.Config.ARGB_8888)));
			// The upload runs off the main thread, so up to 100 frames are stepped until the page
			// is told to refresh the profile.
			for (int i = 0; i < 100 && !"javascript:callFromApp('refreshProfile')".equals(shadowOf(page).getLastLoadedUrl()); i++) frames(1);
			assertEquals("javascript:callFromApp('refreshProfile')", shadowOf(page).getLastLoadedUrl());
			// The upload holds the 140x140 picture and an 80x80 copy, each named from the id 77
			// and its size.
			Bitmap big = BitmapFactory.decodeByteArray(upload.files().get("77_140_140.png"), 0, upload.files().get("77_140_140.png").length);
			Bitmap thumb = BitmapFactory.decodeByteArray(upload.files().get("77_80_80.png"), 0, upload.files().get("77_80_80.png").length);
			assertEquals(140, big.getWidth());
			assertEquals(80, thumb.getHeight());
		} finally {
			http.stop();
		}

		// Once a frame has run, event 30002 opens the web activity for a result with request code
		// 12347. Pausing and resuming Jlet then reports 30003 to the engine.
		jlet.grpPostEvent(0, 30002, 0, 0);
		frames(1);
		ShadowActivity.IntentForResult web = shadowOf(jlet).getNextStartedActivityForResult();
		assertEquals(SPNCWebActivity.class.getName(), web.intent.getComponent().getClassName());
		assertEquals(12347, web.requestCode);
		controller.pause().resume();
		assertTrue(engine().contains("handleCletEvent 30003 0 0"));

		// Jlet_SetURL puts the URL into Jlet's result intent and finishes the activity.
		jlet.Jlet_SetURL(ksc("http://game.example/next"));
		assertEquals("http://game.example/next", shadowOf(jlet).getResultIntent().getStringExtra("URL"));
		assertTrue(jlet.isFinishing());
	}

	/**
	 * A server notice shows a banner over the game. Touches away from it reach the engine, while a
	 * touch on it opens an alert with the notice text and a positive button, and hides the banner.
	 */
	@Test
	public void noticeBannerOpensTheNoticeWithItsMoveButton() throws Exception {
		HttpStandIn http = new HttpStandIn();
		NoticeStandIn notices = new NoticeStandIn(http);
		notices.publish("Event", "Double points today", "http://store.example/game", 1);
		// hold keeps the notice answer back, so the hidden banner can be checked before release
		// lets the answer through.
		notices.hold();
		http.useAsProxy();
		// USE_NOTICE is a static flag shared by all tests, hence the reset in finally.
		Define.USE_NOTICE = true;
		try {
			start();
			View banner = jlet.findViewById(R.id.layoutNotice);
			assertEquals(View.INVISIBLE, ((View) banner.getParent()).getVisibility());
			notices.release();
			// The notice arrives asynchronously, so the test waits for the banner's parent to
			// become visible.
			waitUntil(() -> ((View) banner.getParent()).getVisibility() == View.VISIBLE);
			assertEquals("공지: Event", ((TextView) jlet.findViewById(R.id.textViewNotice)).getText().toString());
			View window = jlet.getWindow().getDecorView();
			assertEquals(75, banner.getHeight());
			assertTrue(banner.getHeight() < window.getHeight());
			// A touch at half the width and three quarters of the height misses the 75 px banner
			// and reaches the engine as event 19 with game x 200; y is not checked.
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
					jlet.m_nDisplayStartX + jlet.m_nDisplayWidth / 2, jlet.m_nDisplayStartY + jlet.m_nDisplayHeight * 3 / 4, 0));
			assertTrue(engine().stream().anyMatch(line -> line.startsWith("handleCletEvent 19 200 ")));
			// The point (100, 30) lands on the banner.
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 30, 0));
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Double points today", shadowOf(notice).getMessage().toString());
			assertEquals("이동", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals(View.INVISIBLE, ((View) banner.getParent()).getVisibility());
		} finally {
			Define.USE_NOTICE = false;
			http.stop();
		}
	}

	/**
	 * With nothing published there is nothing to show, and the banner stays invisible.
	 */
	@Test
	public void noNoticeLeavesTheBannerHidden() throws Exception {
		HttpStandIn http = new HttpStandIn();
		new NoticeStandIn(http);
		http.useAsProxy();
		Define.USE_NOTICE = true;
		try {
			start();
			assertEquals(View.INVISIBLE, ((View) jlet.findViewById(R.id.layoutNotice).getParent()).getVisibility());
		} finally {
			Define.USE_NOTICE = false;
			http.stop();
		}
	}

	/**
	 * The reminder alarm is set from the stored start time, kept off while the push flag is on,
	 * and cleared by event 40006. Events 40000 and 40001 write and delete push.dat, but only with
	 * the flag on.
	 */
	@Test
	public void reminderAlarmFollowsTheEngineAndThePushFlag() throws Exception {
		start();
		// start() is expected to have started AlarmService; its intent is replayed through
		// buildService to run the service.
		Intent alarmService = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
				.filter(started -> AlarmService.class.getName().equals(started.getComponent().getClassName())).findFirst().get();
		ShadowAlarmManager alarms = shadowOf(jlet.getSystemService(AlarmManager.class));
		Robolectric.buildService(AlarmService.class, alarmService).create().startCommand(0, 1);
		// Before the engine's events the service schedules nothing. getNextScheduledAlarm also
		// removes the alarm it returns, so each later check sees only alarms set since the
		// previous one.
		assertNull(alarms.getNextScheduledAlarm());
		jlet.grpPostEvent(0, 40004, 0, 0);
		jlet.grpPostEvent(0, 40005, 0, 0);
		// The trigger time is START_TIME plus ALARM_TIME seconds in milliseconds; a START_TIME of
		// 1000 and an ALARM_TIME of 60 would give 61000.
		long reminderAt = SharedPreference.getLong(jlet, "START_TIME") + Define.ALARM_TIME * 1000L;
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(reminderAt, alarm.triggerAtTime);
		assertEquals(AlarmActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		File push = new File(jlet.getFilesDir(), "push.dat");
		jlet.grpPostEvent(0, 40000, 0, 0);
		// Without PUSH_SERVICE_ON, event 40000 writes no push.dat.
		assertFalse(push.exists());
		Define.PUSH_SERVICE_ON = true;
		try {
			jlet.grpPostEvent(0, 40000, 0, 0);
			assertTrue(push.length() > 0);
			// With the flag on, 40005 and a fresh service start schedule no reminder, and 40001
			// deletes push.dat.
			jlet.grpPostEvent(0, 40005, 0, 0);
			Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
			assertNull(alarms.getNextScheduledAlarm());
			jlet.grpPostEvent(0, 40001, 0, 0);
			assertFalse(push.exists());
		} finally {
			Define.PUSH_SERVICE_ON = false;
		}
		// With the flag back off, a service start schedules the reminder at the same time again,
		// since START_TIME has not changed.
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		assertEquals(reminderAt, alarms.getNextScheduledAlarm().triggerAtTime);

		// A restart broadcast is put on the alarm list, and event 40006 must leave no alarm
		// scheduled.
		Intent restart = new Intent(jlet, AlarmService.class).setAction("ACTION.RESTART.AlarmService");
		jlet.getSystemService(AlarmManager.class).set(AlarmManager.RTC, 1, PendingIntent.getBroadcast(jlet, 0, restart, 0));
		jlet.grpPostEvent(0, 40006, 0, 0);
		assertNull(alarms.getNextScheduledAlarm());

		AlarmActivity reminder = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) reminder.findViewById(android.R.id.content)).getChildAt(0);
		// In AlarmActivity the second child of the content layout is the view whose click opens
		// Jlet.
		layout.getChildAt(1).performClick();
		assertEquals(Jlet.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * unzipMainZip writes the asset's first entry, main.bin, into the files folder and leaves no
	 * main.zip in the cache. A second call keeps an existing main.bin unchanged.
	 */
	@Test
	public void mainZipIsUnpackedIntoTheFilesFolderOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File bin = new File(app.getFilesDir(), "main.bin");
		Global.unzipMainZip(app);
		try (ZipInputStream zip = new ZipInputStream(app.getAssets().open("main.zip"))) {
			assertEquals("main.bin", zip.getNextEntry().getName());
			assertArrayEquals(zip.readAllBytes(), Files.readAllBytes(bin.toPath()));
		}
		assertFalse(new File(app.getCacheDir(), "main.zip").exists());
		Files.write(bin.toPath(), new byte[] {1});
		Global.unzipMainZip(app);
		assertArrayEquals(new byte[] {1}, Files.readAllBytes(bin.toPath()));
	}
}
