// Stand-in for the monitoring SDK, which no registry here serves: starting it does nothing.
package com.usage.mmsdk;

import android.content.Context;

public class SDKMonitoringApi {

	public static void Start(Context context) {
	}
}
