// Stand-in for the offer SDK, which no registry here serves. It never redeems an offer by itself:
// only a caller of the listener's onRedeemOffer does.
package com.bastionsdk.android;

import android.app.Activity;
import android.content.Intent;

public class Bastion {

	public static void onStart(Activity activity, BastionOfferListener listener) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}
}
