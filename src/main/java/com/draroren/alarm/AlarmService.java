/*
 * Each start command schedules one wall-clock alarm that opens AlarmActivity a fixed delay after
 * the stored START_TIME, then stops the service. A START_TIME of 0 schedules nothing; that is also
 * what SharedPreference.getLong returns when the key was never stored.
 */
package com.draroren.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.draroren.push.SharedPreference;
import com.draroren.spec.Define;

import java.io.File;

// Arms the reminder alarm for AlarmActivity once a start time is stored, unless push.dat says the reminders are stopped.
public class AlarmService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		File pushFile = new File(getFilesDir(), "push.dat");
		long startTime = SharedPreference.getLong(this, "START_TIME");
		if(pushFile.length() > 0) {
			Log.d("AlarmService", "stopped by push.dat");
		}
		else if(startTime != 0) {
			Intent alarmIntent = new Intent(this, AlarmActivity.class);
			alarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so a
			// later start replaces the pending alarm instead of adding a second one.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// ALARM_TIME is scaled by 1000 into milliseconds, so 3600 puts the alarm one hour
			// after START_TIME.
			long firstTime = startTime + (long) (Define.ALARM_TIME * 1000);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC, firstTime, pendingIntent);
		}
		stopSelf(startId);
		// Not sticky: the system does not restart this service after killing it, because all its
		// work happens inside this call.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
