/*
 * Robolectric tests of BatMain's launch screen and options menu. They cover the ad view before and
 * after the unlock flag, the store links the menu starts, the history dialog over the LOG
 * preference, and the unlock item with its offer. As the assertions show, menu ids 0 to 4 are
 * share, rate, more apps, history and unlock. Tests set flags directly in MyPref, the same store
 * the app reads.
 */
package com.talrora.batsaverlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BatMainTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences myPref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

	/**
	 * RoboMenu lets onCreateOptionsMenu fill a menu with no action bar, so items can be found by
	 * id.
	 */
	private static Menu menu(BatMain main) {
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * Builds a fresh activity for every pick, so the menu reflects the current flags. Returns the
	 * next started activity, or null when the item starts none.
	 */
	private Intent select(int id) {
		BatMain main = Robolectric.buildActivity(BatMain.class).setup().get();
		main.onOptionsItemSelected(menu(main).findItem(id));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launchShowsTheAdUntilUnlocked() {
		BatMain main = Robolectric.buildActivity(BatMain.class).setup().get();
		// One child in the ad container means an ad view was added.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());

		myPref.edit().putBoolean("promoentered", true).commit();
		// Rebuilt so that setup runs again with the unlock flag set.
		main = Robolectric.buildActivity(BatMain.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
	}

	@Test
	public void menuSharesRatesAndOpensTheStore() {
		Intent share = select(0);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://market.android.com/details?id=com.talrora.batsaverlite"));
		assertEquals("market://details?id=com.talrora.batsaverlite", select(1).getDataString());
		assertEquals("market://search?q=pub:\"SampleAppsDev\"", select(2).getDataString());

		// Without a store app, the web page opens instead.
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		assertEquals("https://play.google.com/store/apps/details?id=com.talrora.batsaverlite", select(1).getDataString());
		assertEquals("https://play.google.com/store/apps/developer?id=SampleAppsDev", select(2).getDataString());
	}

	@Test
	public void historyShowsAndClearsTheLog() {
		myPref.edit().putString("LOG", "\n* then: Saver Started\n\n").commit();
		// History opens a dialog, not an activity, so nothing is started.
		assertNull(select(3));
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the stored log with two newlines added in front.
		assertEquals("\n\n\n* then: Saver Started\n\n", shadowOf(history).getMessage().toString());
		BatteryTest.click(history, AlertDialog.BUTTON_NEGATIVE);
		// The negative button leaves an empty string in LOG rather than removing the key.
		assertEquals("", myPref.getString("LOG", null));
	}

	@Test
	public void unlockIsOfferedOnlyWhileLocked() {
		// With checking on, this start succeeds only if the manifest maps the UNLOCK action to an
		// activity.
		shadowOf(app).checkActivities(true);
		Intent unlock = select(4);
		assertEquals("com.talrora.batsaverlite.UNLOCK", unlock.getAction());

		// Checking is turned off again so that the store link from the offer starts even with no
		// store installed.
		shadowOf(app).checkActivities(false);
		Unlock offer = Robolectric.buildActivity(Unlock.class, unlock).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.prostr), shadowOf(dialog).getMessage().toString());
		BatteryTest.click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.talrora.batsaverpro", shadowOf(app).getNextStartedActivity().getDataString());
		// Any dismissal of the offer dialog finishes Unlock.
		assertTrue(offer.isFinishing());
		// Following the offer to the store does not set the unlock flag.
		assertEquals(false, myPref.getBoolean("promoentered", false));

		myPref.edit().putBoolean("promoentered", true).commit();
		// Once unlocked, the menu has no unlock item.
		assertNull(menu(Robolectric.buildActivity(BatMain.class).setup().get()).findItem(4));
	}
}
