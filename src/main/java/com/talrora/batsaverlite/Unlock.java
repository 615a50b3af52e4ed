/*
 * Has no layout of its own. It shows the dialog returned by Battery.pro and finishes when that
 * dialog is dismissed, whichever way it closes.
 */
package com.talrora.batsaverlite;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Started by BatMain's Unlock item through the action com.talrora.batsaverlite.UNLOCK. It offers
 * the pro version with Battery's upgrade prompt, and closes with its dialog. It never sets the
 * unlock flag: only a redeemed offer does.
 */
public class Unlock extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Battery.pro(this).setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}
}
