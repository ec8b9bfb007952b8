/*
 * Shows a reminder screen built in code, with a message above a Play button; the button opens the
 * Jlet activity and then closes the reminder.
 */
package com.draroren.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.jlet.Jlet;

// The reminder: its button starts the game.
public class AlarmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(this);
		message.setText("It's time to play again!");
		layout.addView(message);
		Button start = new Button(this);
		start.setText("Play");
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AlarmActivity.this, Jlet.class));
				// Finishing after startActivity takes the reminder off the back stack, so pressing
				// back in the game does not return to it.
				finish();
			}
		});
		layout.addView(start);
		setContentView(layout);
	}
}
