/*
 * On boot, restarts ScreenService only when the RUN_BATTERY flag in MyPref says the saver was on.
 * A flag that was never written counts as off.
 */
package com.talrora.batsaverlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After a reboot, starts the saver again when it was running. Battery's RegBroadcast enables it
 * only when "checkBoxstartatreboot" is set.
 */
public class BroadCastAutoStart extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean(Battery.RUN_BATTERY, false))
			context.startService(new Intent(context, ScreenService.class));
	}
}
