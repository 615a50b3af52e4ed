/*
 * Starts BatService each time this receiver gets a broadcast, and does nothing else.
 */
package com.talrora.batsaverlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Alarm00 extends BroadcastReceiver
{     
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
			Intent service = new Intent(context, BatService.class);
			context.startService(service);
		
	}
}
