/*
 * Builds ad views for an Activity and shows each one as its own window through the WindowManager.
 * showPanel and showMatrix construct the content, pass it to addWindowOverlay to get window
 * parameters and an optional close button, then post follow-up work to a main-looper Handler. In
 * this class every add, show, remove and dismiss is posted as a runnable, so a caller on any
 * thread returns before the window changes. The views list serves as the lock around those posts.
 * The static helpers for streams, parameter parsing, chmod and dialogs share no state with the
 * overlay.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talvetro.gamecenter.config.DgcConfig;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.resource.DGCInternal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class AdOverlay {

	/**
	 * Only the Activity constructor creates this list, so it is null after the no-argument
	 * constructor; hasVisibleViews reads its size.
	 */
	ArrayList<View> views;

	private static int flagOne = 1;
	private static int flagTwo = 2;

	private Activity activity;

	/**
	 * Painted only behind fullscreen content, in addWindowOverlay.
	 */
	private int backgroundColor;
	private Handler mainHandler;

	View.OnClickListener closeListener;

	ImageView closeButton;

	/**
	 * Filled once in the constructor, so showMatrix works from the display size as it was at
	 * construction.
	 */
	DisplayMetrics displayMetrics;
	
	WindowManager windowManager;

	/**
	 * 将流转换为String
	 * 
	 * @param stream
	 * @return
	 */
	public static String readStreamToString(InputStream stream) {
		// This uses the platform default charset and joins lines with no separator, so "a\nb"
		// becomes "ab"; on an IOException partway through it returns what was read so far.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder stringBuilder = new StringBuilder();

		String line = null;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * An instance built this way has no activity, handler or list, so only the static helpers work
	 * on it.
	 */
	public AdOverlay() {
	}

	public AdOverlay(Activity activity) {
		// Tied to the main looper, so posted runnables run on the UI thread whatever thread the
		// caller is on.
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.views = new ArrayList<View>();
		this.backgroundColor = 0x55555555;
		this.activity = activity;
		this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		this.displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * 创建广告View
	 * 
	 * @param picBmp
	 *            :广告图片
	 * @param isFullscreen
	 *            :是否全屏
	 */
	public final View showPanel(final Bitmap picBmp, final boolean isFullscreen, final boolean isOpaque,
			final View.OnClickListener clickListener, final View.OnTouchListener touchListener) {
		final ImageView imageView = new ImageView(activity);
		FrameLayout frameLayout = new FrameLayout(activity);
		FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageBitmap(picBmp);
		imageView.setOnClickListener(clickListener);
		imageView.setOnTouchListener(touchListener);
		itemParams.setMargins(0, -10, 0, 0);
		frameLayout.addView(imageView, itemParams);
		// The window spans the full width; when not fullscreen its height is the bitmap height
		// plus 15, so a 200px image gives 215, which leaves room for the -10 top margin.
		addWindowOverlay(frameLayout, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
				isFullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : (picBmp.getHeight() + 15), isFullscreen);
		if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
			closeButton.setVisibility(View.GONE);
		}
		// This is posted after the AddViewRunnable from addWindowOverlay on the same handler, so
		// it runs once the window has been added.
		mainHandler.post(new AdShowRunnable(this, imageView));
		return frameLayout;
	}

	/**
	 * Shows a one-button alert; dismissal is left to the platform dialog.
	 */
	private static void showAlertDialog(final Activity activity, final String title, final String msg,
			final String buttonText, final DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(buttonText, clickListener);
		builder.show();
	}
	
	public static void reset(){
		
	}

	/**
	 * 给文件赋予权限
	 * 
	 * @param mode
	 *            :权限标示
	 * @param path
	 *            :文件路径
	 */
	public static void setFilePermission(String mode, String path) {
		try {
			// exec starts chmod and returns at once; nothing waits for the process or checks its
			// exit status, and only a failure to start it is caught.
			String[] command = new String[] { "chmod", mode, path };
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The shown dialog is returned so the caller can dismiss it later.
	 */
	public static ProgressDialog showProgressDialog(final Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();

		return progressDialog;
	}

	/**
	 * 按指定的分隔符来分割请求参数，并将每个参数化为JOSNONbject对象
	 * 
	 * @param gData
	 *            :参数串
	 * @param regex
	 *            :分隔符
	 * @return
	 */
	public static JSONObject parseParamsToJson(String gData, String regex) {
		JSONObject jsonObject = new JSONObject();
		try {
			// regex is a regular expression, so a separator such as "|" must be escaped. With "&",
			// "a=1&b=x=y" yields a:"1" and b:"x=y", because each value is everything after the
			// first '='.
			String[] gDataArrays = gData.split(regex);
			for (int i = 0; i < gDataArrays.length; i++) {
				String[] subArrays = gDataArrays[i].split("=");
				// An entry with no '=' throws here; the catch ends the loop, so later entries are
				// dropped and a partial object is returned. A repeated key keeps its last value.
				jsonObject.put(subArrays[0], gDataArrays[i].substring(subArrays[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 按对齐位置创建Banner广告View
	 * 
	 * @param bitmap
	 * @param columns
	 * @param rows
	 * @param interval
	 * @param isFullscreen
	 * @param xAlign
	 * @param yAlign
	 * @param alignCenter
	 * @param listener
	 * @return
	 */
	public final View showMatrix(final Bitmap bitmap, final int columns, final int rows,
			final int interval, final boolean isFullscreen, final float xAlign, final float yAlign,
			final boolean alignCenter, final View.OnClickListener listener) {
		final FrameLayout frameLayout = new FrameLayout(activity);
		final AdImageView imageView = new AdImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setAdImage(bitmap, columns, rows, interval);
		imageView.setOnClickListener(listener);
		int viewWidth = isFullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		int viewHeight = isFullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		int position = 0;
		int x = 0;
		int y = 0;
		int adLogoType = 0;
		// Only these nine exact float pairs are matched. For example (1, 0.5) on a 1080x1920
		// display gives RIGHT|CENTER_VERTICAL, logo type 1, x=1080 and y=960; any other pair
		// leaves position, x, y and the logo type at 0.
		if (xAlign == 0.0f && yAlign == 0.0f) {
			position = Gravity.LEFT | Gravity.TOP;
			adLogoType = 2;
			x = 0;
			y = 0;
		} else if (xAlign == 0.5f && yAlign == 0.0f) {
			position = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			adLogoType = 2;
			x = displayMetrics.widthPixels / 2;
			y = 0;
		} else if (xAlign == 1.0f && yAlign == 0.0f) {
			position = Gravity.RIGHT | Gravity.TOP;
			adLogoType = 2;
			x = displayMetrics.widthPixels;
			y = 0;
		} else if (xAlign == 0.0f && yAlign == 0.5f) {
			position = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			adLogoType = 0;
			x = 0;
			y = displayMetrics.heightPixels / 2;
		} else if (xAlign == 0.5f && yAlign == 0.5f) {
			position = Gravity.CENTER;
			adLogoType = -1;
			x = displayMetrics.widthPixels / 2;
			y = displayMetrics.heightPixels / 2;
		} else if (xAlign == 1f && yAlign == 0.5f) {
			position = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			adLogoType = 1;
			x = displayMetrics.widthPixels;
			y = displayMetrics.heightPixels / 2;
		} else if (xAlign == 0f && yAlign == 1f) {
			Logger.debug("AdView", "0,1 true");
			position = Gravity.LEFT | Gravity.BOTTOM;
			adLogoType = 3;
			x = 0;
			y = displayMetrics.heightPixels;
		} else if (xAlign == 0.5f && yAlign == 1f) {
			position = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			adLogoType = 3;
			x = displayMetrics.widthPixels / 2;
			y = displayMetrics.heightPixels;
		} else if (xAlign == 1f && yAlign == 1f) {
			position = Gravity.RIGHT | Gravity.BOTTOM;
			adLogoType = 3;
			x = displayMetrics.widthPixels;
			y = displayMetrics.heightPixels;
		}
		// When fullscreen, the image is placed inside a full-screen window by the chosen gravity;
		// otherwise a wrap-content window is placed by that gravity and the image gets gravity 0.
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, isFullscreen ? position : 0);
		frameLayout.addView(imageView, logoParams);

		addWindowOverlay(frameLayout, isFullscreen ? 0 : position, 0, 0, viewWidth, viewHeight, isFullscreen);

		// The anchor x,y and logo type worked out above go only to this runnable, not to the
		// window parameters.
		mainHandler.post(new PositionedAdShowRunnable(this, adLogoType, imageView, bitmap, x, y));

		return frameLayout;
	}

	/**
	 * 将View加入窗口，全屏时在顶部添加关闭按钮
	 * 
	 * @param contentView
	 *            ：要显示的View
	 * @param gravity
	 * @param width
	 * @param height
	 * @param isFullscreen
	 */
	private void addWindowOverlay(final ViewGroup contentView, int gravity, int x, int y, int width, int height,
			boolean isFullscreen) {
		// 要在最上面添加图片关闭按钮
		float density = DgcConfig.getDensity(activity);
		contentView.setId(17895697);

		if (isFullscreen) {
			// The close button is 50dp square with 10dp top and right margins; at density 2 that
			// is 100px with 20px margins.
			FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams((int) (50 * density), (int) (50 * density),
					Gravity.CENTER_HORIZONTAL | Gravity.RIGHT | Gravity.TOP);
			closeParams.topMargin = (int) (10 * density);
			closeParams.rightMargin = (int) (10 * density);
			ImageButton closeButton = new ImageButton(activity);
			closeButton.setBackgroundDrawable(DGCInternal.getInstance().getDrawable(
					"dgc_btn_ad_close.png"));
			closeButton.setOnClickListener(new CloseButtonClickListener(this, contentView));
			contentView.addView(closeButton, closeParams);
			this.closeButton = closeButton;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A gravity of 0 becomes LEFT|TOP. The offsets are always 0, so the x and y arguments do
		// not reach the window.
		params.gravity = gravity == 0 ? Gravity.LEFT | Gravity.TOP : gravity;
		params.x = 0;
		params.y = 0;
		params.width = width;
		params.height = height;

		//不影响后面的事件响应，即广告之下的区域能点击
		if (isFullscreen == false) {
			params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		} else {
			// The assignment replaces any earlier flags, so a fullscreen window is focusable and
			// takes every touch inside it.
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			contentView.setBackgroundColor(backgroundColor);
		}
		params.format = PixelFormat.TRANSLUCENT;
		// The lock covers only the post; the AddViewRunnable runs later on the main thread without
		// it.
		synchronized (views) {
			try{
				this.mainHandler.post(new AddViewRunnable(this, contentView, params));
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void addViewToWindow(View view, WindowManager.LayoutParams params) {
		synchronized (views) {
			try{
				this.mainHandler.post(new AddViewRunnable(this, view, params));
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void dismissAll() {
		synchronized (views) {
			// This returns before anything is removed; the views stay attached until the runnable
			// runs.
			mainHandler.post(new DismissAllRunnable(this));
		}
	}

	public final synchronized void removeView(final View view) {
		synchronized (views) {
			// The caller holds both this instance's monitor and the list's lock while posting.
			mainHandler.post(new RemoveViewRunnable(this, view));
		}
	}

	/** 判断是否存在可见的view */
	private boolean hasVisibleViews() {
		synchronized (views) {
			// This counts list entries; it does not check whether a view is actually visible.
			return views != null && views.size() > 0;
		}
	}

	private void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public final void setAdClickListener(View.OnClickListener onClickListener) {
		this.closeListener = onClickListener;
	}

}
