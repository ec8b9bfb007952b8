package com.talvetro.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talvetro.gamecenter.ad.AdManager;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.gamecenter.service.SkynetService;

// The game center's facade for the game.
public class DGC {

	/**
	 * Starts the game center for the game: its state, the download service, the start-up ads and
	 * the exit ads.
	 */
	public static void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		DGCInternal.getInstance().setup(activity, settings, delegate);
		activity.startService(new Intent(activity, SkynetService.class));
		AdManager.fetchAdBlockInfos(activity);
		AdManager.fetchExitAds();
	}

	public static void setCurrentActivity(Activity activity) {
		DGCInternal.getInstance().setCurrentActivity(activity);
	}

	public static void endSession() {
		DGCInternal.getInstance().setCurrentActivity(null);
	}

	public static void showMall() {
	}

	/**
	 * Asks whether to leave the game, with a cached exit ad's image when there is one, and passes
	 * the answer to DGCDelegate.onClickExitGameAlert.
	 */
	public static void showExitGameAlert() {
		final DGCInternal internal = DGCInternal.getInstance();
		Activity activity = internal.getCurrentActivity();
		if (activity == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确定要退出游戏吗？");
		Ad ad = AdManager.randomExitAd();
		Bitmap bitmap = ad == null ? null : AdManager.getCachedBitmap(ad.imageUrl);
		if (bitmap != null) {
			ImageView image = new ImageView(activity);
			image.setImageBitmap(bitmap);
			builder.setView(image);
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				internal.getDelegate().onClickExitGameAlert(which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		builder.setPositiveButton("退出", listener);
		builder.setNegativeButton("取消", listener);
		builder.show();
	}

	public static void showOnlineDashboard() {
	}
}
