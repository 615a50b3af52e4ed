/*
 * Robolectric tests of the Battery and Settings tabs as BatMain hosts them. They cover the status
 * readout, health words and level images, the info dialog, launch-count prompts, the low and full
 * alarms, offer redemption, the saver log, and the preference keys the code reads. A sticky
 * ACTION_BATTERY_CHANGED broadcast feeds each reading, and the main looper is run so the activity
 * sees it before the assertions. BatMainTest and GraphTest use the static helpers tab, battery and
 * click as well.
 */
package com.talrora.batsaverlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.bastionsdk.android.Offer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences myPref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

	/** Opens a tab's activity from the intent that BatMain's tab spec holds, as the system would. */
	static <T extends Activity> T tab(String tag, Class<T> type) {
		BatMain main = Robolectric.buildActivity(BatMain.class).setup().get();
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		// Fails at once if the tag maps to a different activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void battery(int level, int health, int plugged) {
		// Being sticky, the broadcast reaches registered receivers and also a later null-receiver
		// read. The fixed temperature, voltage and technology extras give the status test its
		// expected text.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 3850)
				.putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		// Idling the main looper delivers the broadcast before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(AlertDialog dialog, int which) {
		// getButton returns null until the dialog has been shown, so only shown dialogs can be
		// clicked here. Idling then runs whatever the click posted.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int background(Activity activity) {
		// Identifies the level image by the resource id its drawable was created from.
		return shadowOf(activity.findViewById(R.id.imageViewbat).getBackground()).getCreatedFromResId();
	}

	@Test
	public void statusShowsTheBatteryReading() {
		battery(45, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC);
		Battery battery = tab("Battery Saver", Battery.class);

		assertEquals("45%", text(battery, R.id.textViewlevel));
		// With good health, the word follows the level, so 45% reads Weak.
		assertEquals("Weak", text(battery, R.id.textViewhealth));
		// The extra 312 shows as 31.20 °C and 3850 shows as 3.85 V, which matches BatteryManager's
		// tenths of a degree and millivolts.
		assertEquals("31.20 \u00B0C", text(battery, R.id.textViewtemp));
		assertEquals("3.85 V", text(battery, R.id.textViewvolt));
		assertEquals("Li-ion", text(battery, R.id.textViewtech));
		assertEquals("Avg. Talk Time: 2Hr 19m", text(battery, R.id.textViewcall));
		assertEquals("Avg. Audio Playback: 4Hr 25m", text(battery, R.id.textViewaudio));
		assertEquals("Avg. Browsing Time: 3Hr 31m", text(battery, R.id.textViewnet));
		assertEquals("Avg. Video Playback: 2Hr 10m", text(battery, R.id.textViewvideo));
		// AC power shows the charging image. The next test's readings, with plugged 0, show the
		// other image.
		assertEquals(R.drawable.charg, shadowOf(((android.widget.ImageView) battery.findViewById(R.id.imcharge))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.batimgfifty, background(battery));
	}

	@Test
	public void healthWordsAndLevelBandsFollowTheLevel() {
		Battery battery = tab("Battery Saver", Battery.class);
		int good = BatteryManager.BATTERY_HEALTH_GOOD;
		// Rows hold level, health, expected word and expected image. Levels 95 and 85 read Strong,
		// 70 reads Good, 40 and 30 read Weak, and 15 and 5 read Weakest. A dead or overheated
		// battery shows its health word, while the image still follows the level.
		Object[][] cases = {
				{ 95, good, "Strong", R.drawable.batimgfull }, { 85, good, "Strong", R.drawable.batimgeightyfive },
				{ 70, good, "Good", R.drawable.batimgseventy }, { 40, good, "Weak", R.drawable.batimgfifty },
				{ 30, good, "Weak", R.drawable.batimgthirtyfive }, { 15, good, "Weakest", R.drawable.batimgfifteen },
				{ 5, good, "Weakest", R.drawable.batimgempty },
				{ 95, BatteryManager.BATTERY_HEALTH_DEAD, "Dead", R.drawable.batimgfull },
				{ 60, BatteryManager.BATTERY_HEALTH_OVERHEAT, "Over Heat", R.drawable.batimgseventy } };
		for (Object[] c : cases) {
			battery((Integer) c[0], (Integer) c[1], 0);
			assertEquals("level " + c[0], c[2], text(battery, R.id.textViewhealth));
			assertEquals("level " + c[0], c[3], background(battery));
		}
		assertEquals(R.drawable.chargemp, shadowOf(((android.widget.ImageView) battery.findViewById(R.id.imcharge))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void infoButtonExplainsTheSaver() {
		tab("Battery Saver", Battery.class).findViewById(R.id.iBat).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Info", shadowOf(info).getTitle());
		assertTrue(shadowOf(info).getMessage().toString().contains("disables Internet after a wait period"));
	}

	private List<String> promptsAtLaunch(int count) {
		// ShadowDialog.reset drops dialogs from earlier launches, so only this launch's prompts
		// are listed.
		myPref.edit().putInt("numused", count).commit();
		ShadowDialog.reset();
		tab("Battery Saver", Battery.class);
		List<String> titles = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			titles.add(shadowOf((AlertDialog) dialog).getTitle().toString());
		return titles;
	}

	@Test
	public void promptsFollowTheLaunchCount() {
		// Counts 40, 20 and 16 each bring a different prompt, and 17 brings none.
		assertEquals(List.of("Please Rate Us"), promptsAtLaunch(40));
		assertEquals(List.of("Toolbox eXtreme"), promptsAtLaunch(20));
		assertEquals(List.of("Upgrade"), promptsAtLaunch(16));
		assertEquals(List.of(), promptsAtLaunch(17));
		// Opening the tab at count 17 left 18 stored, so each launch adds one.
		assertEquals(18, myPref.getInt("numused", 0));

		// Rating stores the flag and opens the store; without a store app, the web page.
		promptsAtLaunch(19);
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), web);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(myPref.getBoolean("hasrated", false));
		assertEquals("https://play.google.com/store/apps/details?id=com.talrora.batsaverlite",
				shadowOf(app).getNextStartedActivity().getDataString());
		// After rating, count 61 brings the upgrade prompt.
		assertEquals(List.of("Upgrade"), promptsAtLaunch(61));

		myPref.edit().putBoolean("promoentered", true).commit();
		// With the unlock flag set, count 25 brings no prompt.
		assertEquals(List.of(), promptsAtLaunch(25));
	}

	private Notification alarmAt(int level) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are cleared, so a null result means this reading raised none. Id 9
		// is the one the assertions read.
		manager.cancelAll();
		battery(level, BatteryManager.BATTERY_HEALTH_GOOD, 0);
		return shadowOf(manager).getNotification(9);
	}

	@Test
	public void alarmsRingOnlyWhenUnlockedAndAtTheirThresholds() {
		settings.edit().putBoolean("checkBoxalarmempty", true).putBoolean("checkBoxalarmfull", true).commit();
		tab("Battery Saver", Battery.class);
		// Both alarms are enabled, but they stay silent while the unlock flag is unset.
		assertNull(alarmAt(10));
		assertNull(alarmAt(100));

		myPref.edit().putBoolean("promoentered", true).commit();
		// With the default low level of 15 checked in the Settings test, 16 stays silent and 15
		// raises the alarm.
		assertNull(alarmAt(16));
		Notification low = alarmAt(15);
		assertEquals("Battery low, Remaining: 15%", low.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the low alarm opens BatMain.
		assertEquals(BatMain.class.getName(),
				shadowOf(low.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNotNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		// 99 is not full, so no full alarm is raised.
		assertNull(alarmAt(99));
		assertEquals("Battery charged to 100%",
				alarmAt(100).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Raising the threshold to 30 makes 30 raise the alarm, and turning the full alarm off
		// silences 100.
		settings.edit().putString("listpreflowlevel", "30").putBoolean("checkBoxalarmfull", false).commit();
		assertNotNull(alarmAt(30));
		assertNull(alarmAt(100));
	}

	@Test
	public void redeemedOfferUnlocksAndCloses() {
		Battery battery = tab("Battery Saver", Battery.class);
		battery.onRedeemOffer(new Offer());
		// Redeeming sets the unlock flag at once, before the dialog is confirmed.
		assertTrue(myPref.getBoolean("promoentered", false));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Congratulation", shadowOf(dialog).getTitle());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// Confirming the dialog closes the Battery activity.
		assertTrue(battery.isFinishing());
	}

	@Test
	public void logKeepsRecordingPastItsBound() {
		Button toggle = (Button) tab("Battery Saver", Battery.class).findViewById(R.id.buttonbatboost);
		// 101 clicks from stopped leave the saver started. The log stays within 2000 characters
		// and still ends with the newest entry.
		for (int i = 0; i < 101; i++)
			toggle.performClick();
		String log = myPref.getString("LOG", "");
		assertTrue(log.endsWith(": Saver Started\n\n"));
		// What remains begins at an entry's "* " marker.
		assertTrue(log.startsWith("* "));
		assertTrue(log.length() <= 2000);
		// The 102nd click stops the saver.
		toggle.performClick();
		assertTrue(myPref.getString("LOG", "").endsWith(": Saver Stopped\n\n"));
	}

	@Test
	public void settingsTabHoldsThePreferencesThatTheCodeReads() {
		Settings tab = tab("Settings", Settings.class);
		// These are the checkboxes that the saver code reads through the default preferences.
		for (String key : new String[] { "checkBoxstartatreboot", "checkBoxbtonoff", "checkBoxsbonoff",
				"checkBoxalarmfull", "checkBoxalarmempty" })
			assertTrue(key, tab.findPreference(key) instanceof CheckBoxPreference);
		assertEquals("15", ((ListPreference) tab.findPreference("listpreflowlevel")).getValue());
		// Throws NumberFormatException, failing the test, if the first low-level value is not an
		// integer.
		Integer.parseInt(((ListPreference) tab.findPreference("listpreflowlevel")).getEntryValues()[0].toString());
		assertEquals("Day", ((ListPreference) tab.findPreference("listprefscheme")).getValue());

		// The last entry on the screen carries the intent that opens the stats graph.
		android.preference.Preference graph = tab.getPreferenceScreen()
				.getPreference(tab.getPreferenceScreen().getPreferenceCount() - 1);
		assertEquals(AdvancedMultipleSeriesGraph.class.getName(), graph.getIntent().getComponent().getClassName());
	}
}
