/*
 * Confirm-button handler for an ad dialog: it closes the dialog, marks the ad's statistics and
 * download types as 1, and then acts on the ad type, either starting a download through
 * DGCInternal or opening the ad's URL.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.pay.Logger;
import com.talvetro.gamecenter.resource.DGCInternal;
import com.talvetro.ui.widget.dialog.AdDialog;

final class AdSureClickListener implements View.OnClickListener {

	private final AdDialog dialog;
	
	private final Ad ad;

	private final DGCInternal internal;

	private final String placement;
	
	private final boolean autoShow;
	
	private final Context context;
	
	AdSureClickListener(AdDialog dialog, Ad ad, DGCInternal internal, String placement, boolean autoShow, Context context) {
		this.dialog = dialog;
		this.ad = ad;
		this.internal = internal;
		this.placement = placement;
		this.autoShow = autoShow;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("AdSupport", "OnSureBtnClickListener");
		dialog.dismiss();
		// These fields are set before either branch runs, so startDownload sees the updated
		// values; an ad of any other type still gets them set, but nothing else happens.
		ad.statisticsType = 1;
		ad.downloadType = 1;
		if (ad.adType == 1) {
			internal.startDownload(ad, placement, autoShow);
		} else if(ad.adType == 2) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(ad.adUrl));
			context.startActivity(intent);
		}
	}
}
