/*
 * Runs once per unlock. A fresh Radios restores what the MyPref records say was turned off, and
 * START_NOT_STICKY keeps the system from recreating the service after it is killed.
 */
package com.talrora.batsaverlite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the screen unlocks: turns back on what BatOff turned off, and stops itself.
 */
public class BatOn extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Radios(this).restore();
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
