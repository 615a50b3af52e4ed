/*
 * Runs the locked-screen cycle as a chain of two Runnables on one Handler. onStartCommand posts
 * off after WAIT; off cuts the radios and posts sync after the scheme's interval; sync turns the
 * Internet on and posts off again after SYNC. Each start and onDestroy clears the handler's whole
 * queue, so at most one link of the chain is ever pending.
 */
package com.talrora.batsaverlite;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Started when the screen locks. After WAIT it turns the Internet and Bluetooth off; then, while
 * the screen stays locked, it turns the Internet on for SYNC at each interval of the saver scheme
 * ("listprefscheme": Day or Night) and off again. Stopping it cancels whatever is pending.
 */
public class BatOff extends Service {

	/**
	 * All four are milliseconds, so with the Day scheme each cycle is 20 minutes offline and 1
	 * minute online, and with Night it is 60 and 1.
	 */
	static final long WAIT = 2 * 60 * 1000;
	static final long SYNC = 60 * 1000;
	static final long DAY_INTERVAL = 20 * 60 * 1000;
	static final long NIGHT_INTERVAL = 60 * 60 * 1000;

	private final Handler handler = new Handler();
	private Radios radios;

	private final Runnable off = new Runnable() {
		public void run() {
			radios.off();
			// The scheme is read again on every cycle, so a change in Settings applies from the
			// next interval without a restart.
			boolean night = "Night".equals(PreferenceManager.getDefaultSharedPreferences(BatOff.this)
					.getString("listprefscheme", "Day"));
			handler.postDelayed(sync, night ? NIGHT_INTERVAL : DAY_INTERVAL);
		}
	};

	private final Runnable sync = new Runnable() {
		public void run() {
			radios.internetOn();
			handler.postDelayed(off, SYNC);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new Radios on each start reads the Bluetooth flag stored in MyPref again.
		radios = new Radios(this);
		// Clearing first means that a second lock before WAIT ends restarts the wait instead of
		// adding a second chain.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(off, WAIT);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
