/*
 * Keeps the lock watcher and the hourly sampling alarm alive for exactly as long as the service
 * exists. onCreate sets up both, onDestroy removes both, and onStartCommand only asks to be
 * recreated if killed. Because the setup lives in onCreate, repeated starts add no second receiver
 * or alarm.
 */
package com.talrora.batsaverlite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Runs while the saver is on. A locked screen starts BatOff, an unlocked one starts BatOn, each
 * stopping the other. It also sets the hourly alarm that records the battery level for the stats
 * graph.
 */
public class ScreenService extends Service {

	private PendingIntent hourly;

	// The screen broadcasts reach only receivers registered at run time.
	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With this filter, any action other than SCREEN_OFF is SCREEN_ON, and counts as
			// unlocked.
			boolean locked = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
			// The opposite service is stopped before the new one starts. On unlock, BatOff's
			// onDestroy then clears its pending off and sync runnables.
			stopService(new Intent(context, locked ? BatOn.class : BatOff.class));
			startService(new Intent(context, locked ? BatOff.class : BatOn.class));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, filter);

		// First at the next full hour, then every hour; Alarm00 starts BatService.
		Calendar next = Calendar.getInstance();
		// For example, at 14:37:12 the hour becomes 15 and the smaller fields are zeroed, so the
		// first alarm fires at 15:00:00.000. At 23:50, adding an hour rolls over to midnight of
		// the next day.
		next.add(Calendar.HOUR_OF_DAY, 1);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// The same intent with request code 0 gives back a matching PendingIntent, which is what
		// cancel in onDestroy relies on.
		hourly = PendingIntent.getBroadcast(this, 0, new Intent(this, Alarm00.class), 0);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				next.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, hourly);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(hourly);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
