package com.talvetro.gamecenter.ad;

import android.content.Intent;
import android.net.Uri;

import com.talvetro.gamecenter.resource.DGCInternal;

/**
 * Shows a group's promotion page: its URL opens in the browser.
 */
final class AdPromoRunnable implements Runnable {

	private final String url;

	AdPromoRunnable(AdDownloadManager downloadManager, String groupId, String url, boolean isGrowShowAdgroup) {
		this.url = url;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DGCInternal.getInstance().getAppContext().startActivity(intent);
	}
}
