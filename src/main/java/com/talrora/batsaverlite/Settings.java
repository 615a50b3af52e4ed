/*
 * Builds its whole screen from the settings XML resource. The saver code reads these values
 * through the default shared preferences, not through MyPref.
 */
package com.talrora.batsaverlite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * BatMain's second tab: the preferences that the saver reads, and the entry that opens the
 * battery stats graph.
 */
@SuppressWarnings("deprecation")
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
