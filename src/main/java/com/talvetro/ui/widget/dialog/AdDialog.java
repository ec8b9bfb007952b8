/*
 * A Dialog base that drops the title bar in its constructor, before any subclass sets content, as
 * requestWindowFeature requires.
 */
package com.talvetro.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the SDK's ad dialogs: a plain dialog without a title bar.
 */
public class AdDialog extends Dialog {

	public AdDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
