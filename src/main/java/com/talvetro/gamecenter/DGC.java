/*
 * Static entry points for the game, all working through the DGCInternal singleton, which holds the
 * current activity and the delegate passed to initialize. Each dialog method returns without
 * showing anything when no current activity is set, so setCurrentActivity or initialize must come
 * first, and endSession turns the dialogs off. showMall syncs products asynchronously before
 * building its list, while the exit and dashboard dialogs use only data already held.
 */
package com.talvetro.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talvetro.gamecenter.ad.AdManager;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.service.SkynetService;
import com.talvetro.gamecenter.ui.GameActivator;

import java.util.List;

// The game center's facade for the game.
public class DGC {

	/**
	 * Starts the game center for the game: its state, the download service, the start-up ads and
	 * the exit ads.
	 */
	public static void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		DGCInternal.getInstance().setup(activity, settings, delegate);
		// Called on every initialize; if the service is already running it just receives another
		// start command.
		activity.startService(new Intent(activity, SkynetService.class));
		AdManager.fetchAdBlockInfos(activity);
		AdManager.fetchExitAds();
	}

	public static void setCurrentActivity(Activity activity) {
		DGCInternal.getInstance().setCurrentActivity(activity);
	}

	public static void endSession() {
		// With no current activity the dialog methods return early, and AdGroupShowTask skips ads
		// whose image arrives later.
		DGCInternal.getInstance().setCurrentActivity(null);
	}

	/**
	 * Refreshes the products from the game center, then lists them; buying one runs its activation
	 * on the device's billing channel.
	 */
	public static void showMall() {
		// Captured now, so the dialog later appears on this activity even if the current activity
		// has changed by then.
		final Activity activity = DGCInternal.getInstance().getCurrentActivity();
		if (activity == null) {
			return;
		}
		PaymentAPI.getInstance(activity).syncProducts(new Runnable() {
			@Override
			public void run() {
				// Read only after syncProducts runs this callback, so the list holds the refreshed
				// products.
				final List<Item> items = PaymentAPI.getInstance(activity).productsList();
				String[] names = new String[items.size()];
				for (int i = 0; i < names.length; i++) {
					// Rows follow the list order, so which in the click handler indexes the same
					// item.
					names[i] = items.get(i).product.name;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("商城");
				builder.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new GameActivator(activity, items.get(which)).activate();
					}
				});
				builder.show();
			}
		});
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
		// The image comes only from the cache; with no exit ad, or no cached bitmap for it, the
		// alert shows text only.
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
				// One listener serves both buttons and only the positive one gives true;
				// dismissing the dialog another way, such as back, calls neither.
				internal.getDelegate().onClickExitGameAlert(which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		builder.setPositiveButton("退出", listener);
		builder.setNegativeButton("取消", listener);
		builder.show();
	}

	/** Shows the player's game-center id and the items owned with their counts. */
	public static void showOnlineDashboard() {
		DGCInternal internal = DGCInternal.getInstance();
		Activity activity = internal.getCurrentActivity();
		if (activity == null) {
			return;
		}
		StringBuilder text = new StringBuilder("ID: " + internal.getMyId());
		// Uses the product list as it stands, without a sync.
		for (Item item : PaymentAPI.getInstance(activity).productsList()) {
			// Items with a count of 0 or less are left out, so counts of 2 and 0 produce one line
			// ending in x 2.
			if (item.itemCount > 0) {
				text.append('\n').append(item.product.name).append(" x ").append(item.itemCount);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("我的游戏中心");
		builder.setMessage(text);
		// A null listener makes the button simply close the dialog.
		builder.setPositiveButton("确定", null);
		builder.show();
	}
}
