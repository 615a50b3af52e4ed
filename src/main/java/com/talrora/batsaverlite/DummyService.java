/*
 * Every start ends in stopSelf, and START_NOT_STICKY keeps the system from recreating the service
 * after it is killed.
 */
package com.talrora.batsaverlite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started beside ScreenService above SDK 17 by Battery's StartScreen. It has no work of its own,
 * and stops itself.
 */
public class DummyService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
