package com.talrora.batsaverlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Started by BatMain's Unlock item through the action com.talrora.batsaverlite.UNLOCK. It offers
 * the pro version, as Battery's upgrade prompt does, and closes with its dialog. It never sets the
 * unlock flag: only a redeemed offer does.
 */
public class Unlock extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.pro)
				.setTitle("Upgrade")
				.setMessage(R.string.prostr)
				.setPositiveButton("Try now",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.talrora.batsaverpro")));
								} catch (Exception e) {
									try {
										startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id=com.talrora.batsaverpro")));
									} catch (Exception e1) {
									}
								}
							}
						}).setNegativeButton("Later", null).show()
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
	}
}
