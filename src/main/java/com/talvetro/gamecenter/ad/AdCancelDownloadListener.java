/*
 * Click handler for an ad download dialog's cancel button: it closes the dialog, then broadcasts a
 * cancel request naming the ad's package so that any receiver registered for that action can stop
 * the download.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.ui.widget.dialog.AdDialog;

final class AdCancelDownloadListener implements View.OnClickListener {

	private final AdDialog dialog;
	
	private final Ad ad;
	
	private final Context context;
	
	AdCancelDownloadListener(AdDialog dialog, Ad ad, Context context) {
		this.dialog = dialog;
		this.ad = ad;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// The action string and the extra keys are matched by receivers, so they must stay in step
		// with them; cancel_type is always sent as 1 from here.
		Intent intent = new Intent("ad_download_cancel");
		intent.putExtra("pkg", ad.packageName);
		intent.putExtra("cancel_type", 1);
		context.sendBroadcast(intent);
	}
}
