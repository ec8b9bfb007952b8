/*
 * Builds its whole view in code: a vertical layout with one TextView per non-null string, then a
 * row of two buttons. The buttons do nothing until setOnConfirmListener or setOnCancelListener
 * gives them a listener, and nothing here dismisses the dialog, so those listeners decide what a
 * click does.
 */
package com.talvetro.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks before an ad's action: its name, title and description, with confirm (button1) and cancel
 * (button2) buttons.
 */
public class AdConfirmDialog extends AdDialog {

	private final Button confirmButton;

	private final Button cancelButton;

	public AdConfirmDialog(Activity activity, String title, String msg, String note) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		// Null strings are skipped, so a dialog given only a title shows one line above the
		// buttons.
		for (String text : new String[] { title, msg, note }) {
			if (text != null) {
				TextView view = new TextView(activity);
				view.setText(text);
				layout.addView(view);
			}
		}
		LinearLayout buttons = new LinearLayout(activity);
		confirmButton = new Button(activity);
		// The standard ids button1 and button2 let callers find the buttons with findViewById.
		confirmButton.setId(android.R.id.button1);
		confirmButton.setText("确定");
		cancelButton = new Button(activity);
		cancelButton.setId(android.R.id.button2);
		cancelButton.setText("取消");
		// Width 0 with weight 1 on both buttons gives each one half of the row.
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
