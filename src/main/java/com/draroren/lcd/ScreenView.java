/*
 * Shows the game's offscreen RGB_565 bitmap, sized to the game's width and height and scaled into
 * the display rectangle held in Jlet. The engine draws into getScreen() and calls flushScreen, and
 * the first layout starts the engine through startClet. After destroy, Jlet is detached and onDraw
 * draws nothing.
 */
package com.draroren.lcd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.draroren.jlet.Jlet;

public class ScreenView extends View {
	private Jlet m_Jlet;
	private Bitmap m_oScreen;
	/**
	 * Bitmap filtering smooths the image when it is scaled to the display size.
	 */
	private final Paint m_oPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect m_oDisplayRect = new Rect();
	private boolean m_bStarted = false;
	private boolean m_bAnimation = false;

	public ScreenView(Context context, Jlet jlet) {
		super(context);
		m_Jlet = jlet;
		m_oScreen = Bitmap.createBitmap(jlet.GetGameWidth(), jlet.GetGameHeight(), Bitmap.Config.RGB_565);
	}

	public Bitmap getScreen() {
		return m_oScreen;
	}

	public void flushScreen() {
		// postInvalidate rather than invalidate, so a thread other than the UI thread can request
		// the redraw.
		postInvalidate();
	}

	// a plain loading frame until the engine draws
	public void startAnimation() {
		m_bAnimation = true;
		postInvalidate();
	}

	public void stopAnimation() {
		m_bAnimation = false;
		postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// m_bStarted keeps startClet to a single call, although layout repeats on every resize.
		if(!m_bStarted && m_Jlet != null) {
			m_bStarted = true;
			m_Jlet.startClet();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(m_Jlet == null) return;
		// The rectangle is read on every draw, so changes to Jlet's display fields show on the
		// next frame.
		m_oDisplayRect.set(m_Jlet.m_nDisplayStartX, m_Jlet.m_nDisplayStartY,
				m_Jlet.m_nDisplayStartX + m_Jlet.m_nDisplayWidth, m_Jlet.m_nDisplayStartY + m_Jlet.m_nDisplayHeight);
		if(m_bAnimation) {
			canvas.drawColor(Color.DKGRAY);
		} else {
			// A null source rectangle draws the whole bitmap; a 240x320 game in a 480x640
			// rectangle doubles each pixel.
			canvas.drawBitmap(m_oScreen, null, m_oDisplayRect, m_oPaint);
		}
	}

	public void destroy() {
		m_Jlet = null;
		m_oScreen.recycle();
	}
}
