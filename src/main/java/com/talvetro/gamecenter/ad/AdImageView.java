/*
 * setAdImage slices the sheet into frames and posts this view as a Runnable on its own handler.
 * Each run shows the next frame and posts itself again, and detaching from the window removes the
 * pending run so the loop stops.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A positioned ad's image: a grid of columns x rows frames (Ad.adMatrix), shown one after another
 * every interval milliseconds (Ad.adInterval). A single frame is shown as it is.
 */
final class AdImageView extends ImageView implements Runnable {

	private Bitmap[] frames;

	private int interval;

	private int current;

	AdImageView(Context context) {
		super(context);
	}

	void setAdImage(Bitmap bitmap, int columns, int rows, int interval) {
		// Counts below 1 become 1, so a missing matrix yields a single frame.
		columns = Math.max(columns, 1);
		rows = Math.max(rows, 1);
		// Integer division drops leftover pixels: a 301-pixel-wide sheet in 3 columns gives
		// 100-pixel frames.
		int width = bitmap.getWidth() / columns;
		int height = bitmap.getHeight() / rows;
		frames = new Bitmap[columns * rows];
		for (int i = 0; i < frames.length; i++) {
			// Frames run row by row; with 3 columns, index 4 is column 1 of row 1.
			frames[i] = frames.length == 1 ? bitmap
					: Bitmap.createBitmap(bitmap, (i % columns) * width, (i / columns) * height, width, height);
		}
		this.interval = interval;
		current = 0;
		setImageBitmap(frames[0]);
		// Cancels the loop left by an earlier image, so two loops never run at once.
		removeCallbacks(this);
		// One frame or a non-positive interval shows a still image.
		if (frames.length > 1 && interval > 0) {
			postDelayed(this, interval);
		}
	}

	@Override
	public void run() {
		// Wraps back to the first frame after the last.
		current = (current + 1) % frames.length;
		setImageBitmap(frames[current]);
		postDelayed(this, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}
