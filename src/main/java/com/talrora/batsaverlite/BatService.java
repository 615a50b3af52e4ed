/*
 * Records one hourly battery sample. It reads the sticky battery broadcast, scales the level to a
 * percentage and writes it into today's slot for the current hour. When the stored today label
 * differs from the formatted current date, the three-day window shifts first, so a new day's
 * samples never overwrite yesterday's. All changes go through one editor and one commit.
 */
package com.talrora.batsaverlite;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Started each hour by Alarm00: stores the battery level in today's slot for this hour. On a new
 * day it first moves the last day to "2 days ago" and today to the last day, as the stats graph
 * reads them.
 */
public class BatService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null receiver registers nothing and only returns the last sticky battery intent.
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Multiplying before dividing keeps integer division from dropping to 0. For example,
		// level 57 on scale 100 gives 57, and level 150 on scale 200 gives 75.
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
				/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

		SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Calendar now = Calendar.getInstance();
		String today = new SimpleDateFormat("MMM d").format(now.getTime());
		if (!today.equals(prefs.getString(Battery.DATE3, null))) {
			// Each slot moves one day older, and today's slots are reset to -1, which marks an
			// hour with no reading yet.
			for (int i = 0; i < Battery.HOURARRAY3.length; i++) {
				editor.putInt(Battery.HOURARRAY1[i], prefs.getInt(Battery.HOURARRAY2[i], -1));
				editor.putInt(Battery.HOURARRAY2[i], prefs.getInt(Battery.HOURARRAY3[i], -1));
				editor.putInt(Battery.HOURARRAY3[i], -1);
			}
			// A null value removes the key, so a day never recorded keeps the graph's own name.
			editor.putString(Battery.DATE1, prefs.getString(Battery.DATE2, null));
			editor.putString(Battery.DATE2, prefs.getString(Battery.DATE3, null));
			editor.putString(Battery.DATE3, today);
		}
		// HOUR_OF_DAY runs from 0 to 23, so the index is the hour itself.
		editor.putInt(Battery.HOURARRAY3[now.get(Calendar.HOUR_OF_DAY)], level);
		editor.commit();
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
