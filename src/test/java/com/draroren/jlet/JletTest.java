package com.draroren.jlet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JletTest extends JletTestBase {

	@Test
	public void startsFitsTheGameAndShowsTheEngineFrames() throws Exception {
		start(new Intent(RuntimeEnvironment.getApplication(), Jlet.class).putExtra("URL", "http://game.example/play"));
		assertEquals(400 * jlet.m_nDisplayHeight, 240 * jlet.m_nDisplayWidth);
		assertEquals(jlet.m_nSystemWidth, jlet.m_nDisplayStartX * 2 + jlet.m_nDisplayWidth);
		assertEquals(jlet.m_nSystemHeight, jlet.m_nDisplayStartY * 2 + jlet.m_nDisplayHeight);
		assertTrue(engine().contains("startClet 2 http://game.example/play"));
		assertTrue(engine().contains("GetURL 24577 http://game.example/play"));

		frames(3);
		View decor = jlet.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		int pixel = screen.getPixel(jlet.m_nDisplayStartX + jlet.m_nDisplayWidth / 2, jlet.m_nDisplayStartY + jlet.m_nDisplayHeight / 2);
		assertTrue(Math.abs(Color.red(pixel) - 0x20) < 8 && Math.abs(Color.green(pixel) - 0x40) < 8 && Math.abs(Color.blue(pixel) - 0x80) < 8);
	}
}
