/*
 * Robolectric tests that drive the battery saver through its toggle button, screen-off and
 * screen-on broadcasts, and boot broadcasts. They check which services were started and stopped,
 * the radios, the brightness setting and the stored preferences. lock and unlock act for the
 * system: lock makes sure ScreenService runs, sends screen-off, checks that BatOn was stopped and
 * BatOff requested, then builds BatOff itself; unlock undoes this. Each lock needs a later unlock
 * with the controller it returned. The shadow's started and stopped queues are popped in order, so
 * an entry left unread shifts every later assertion.
 */
package com.talrora.batsaverlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings.System;
import android.widget.Button;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SaverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app's own preference file, which holds runbattery, LOG and the saved radio flags
	 * havetoturnonwifi and bluetoothturn.
	 */
	private final SharedPreferences myPref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Built on the first lock and reused by later ones. JUnit makes a fresh instance for each
	 * test, so every test starts with no ScreenService.
	 */
	private ServiceController<ScreenService> screen;

	/**
	 * Pops one entry from the shadow's queue of start requests and returns its class name, or null
	 * once the queue is empty; every call consumes an entry.
	 */
	private String nextStarted() {
		Intent intent = shadowOf(app).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Moves the main looper's clock forward by ms and runs everything due by then; this is how the
	 * tests reach BatOff's delayed radio steps.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The screen locks while ScreenService runs; the system then runs the BatOff it started. */
	private ServiceController<BatOff> lock() {
		if (screen == null)
			screen = Robolectric.buildService(ScreenService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		// The stop of BatOn is read before the start of BatOff, matching the order the screen-off
		// handling queues them.
		assertEquals(BatOn.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(BatOff.class.getName(), nextStarted());
		// The shadow only records the start request, so BatOff is built and started here to make
		// its code run.
		return Robolectric.buildService(BatOff.class).create().startCommand(0, 1);
	}

	private void unlock(ServiceController<BatOff> off) {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(0);
		assertEquals(BatOff.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// BatOn is checked only after off is destroyed, so a start request from either the
		// screen-on handling or BatOff's teardown satisfies it.
		off.destroy();
		assertEquals(BatOn.class.getName(), nextStarted());
		Robolectric.buildService(BatOn.class).create().startCommand(0, 1);
	}

	@Test
	public void toggleStartsAndStopsTheSaver() throws Exception {
		// With start at reboot on, starting the saver must enable BroadCastAutoStart; the option
		// is cleared before the stop, after which the component is expected disabled.
		settings.edit().putBoolean("checkBoxstartatreboot", true).commit();
		Battery battery = BatteryTest.tab("Battery Saver", Battery.class);
		ComponentName boot = new ComponentName(app, BroadCastAutoStart.class);

		Button toggle = (Button) battery.findViewById(R.id.buttonbatboost);
		toggle.performClick();
		assertEquals("Stop Saver", toggle.getText());
		assertTrue(myPref.getString("LOG", "").endsWith(": Saver Started\n\n"));
		assertTrue(myPref.getBoolean("runbattery", false));
		// Start requests pop in order, so DummyService must come before ScreenService.
		assertEquals(DummyService.class.getName(), nextStarted());
		assertEquals(ScreenService.class.getName(), nextStarted());
		assertEquals(89, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS));
		assertEquals(0.35f, battery.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(boot));

		// The loop drains the stops queued so far and its body is empty on purpose, because the
		// condition itself pops. The set built after the second click therefore holds only what
		// that click stops.
		settings.edit().putBoolean("checkBoxstartatreboot", false).commit();
		while (shadowOf(app).getNextStoppedService() != null)
			;
		toggle.performClick();
		assertEquals("Start Saver", toggle.getText());
		assertTrue(myPref.getString("LOG", "").endsWith(": Saver Stopped\n\n"));
		assertFalse(myPref.getBoolean("runbattery", true));
		// A set, because the order of these stops is not checked; BatOff and BatOn are expected
		// even though this test never built them.
		Set<String> stopped = new HashSet<String>();
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;)
			stopped.add(i.getComponent().getClassName());
		assertEquals(Set.of(ScreenService.class.getName(), BatOff.class.getName(), BatOn.class.getName()), stopped);
		assertEquals(153, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(boot));

		// With checkBoxsbonoff the brightness is left alone.
		settings.edit().putBoolean("checkBoxsbonoff", true).commit();
		System.putInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS, 200);
		toggle.performClick();
		assertEquals(200, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void lockedScreenTurnsRadiosOffSyncsAndUnlockTurnsThemOn() {
		wifi.setWifiEnabled(true);
		bluetooth.enable();
		ServiceController<BatOff> off = lock();
		// One second short of WAIT both radios are still on. The next second crosses WAIT and
		// turns both off, saving flags so that unlock knows to turn them back on.
		idle(BatOff.WAIT - 1000);
		assertTrue(wifi.isWifiEnabled() && bluetooth.isEnabled());
		idle(1000);
		assertFalse(wifi.isWifiEnabled() || bluetooth.isEnabled());
		assertTrue(myPref.getBoolean("havetoturnonwifi", false) && myPref.getBoolean("bluetoothturn", false));

		// With no listprefscheme set, wifi alone comes back after DAY_INTERVAL for a sync and goes
		// off again once SYNC has passed.
		idle(BatOff.DAY_INTERVAL);
		assertTrue(wifi.isWifiEnabled());
		assertFalse(bluetooth.isEnabled());
		idle(BatOff.SYNC);
		assertFalse(wifi.isWifiEnabled());

		// After unlock the radios are back and their flags cleared. Waiting WAIT plus DAY_INTERVAL
		// with BatOff destroyed shows that no leftover timer turns wifi on again.
		unlock(off);
		assertTrue(wifi.isWifiEnabled() && bluetooth.isEnabled());
		assertFalse(myPref.getBoolean("havetoturnonwifi", true) || myPref.getBoolean("bluetoothturn", true));
		wifi.setWifiEnabled(false);
		idle(BatOff.WAIT + BatOff.DAY_INTERVAL);
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void radiosAlreadyOffOrExcludedAreLeftAlone() {
		// checkBoxbtonoff keeps bluetooth untouched, and the Night scheme makes wifi wait
		// NIGHT_INTERVAL instead of DAY_INTERVAL before its sync.
		settings.edit().putBoolean("checkBoxbtonoff", true).putString("listprefscheme", "Night").commit();
		wifi.setWifiEnabled(true);
		bluetooth.enable();
		ServiceController<BatOff> off = lock();
		idle(BatOff.WAIT);
		assertFalse(wifi.isWifiEnabled());
		assertTrue(bluetooth.isEnabled());
		idle(BatOff.DAY_INTERVAL);
		assertFalse(wifi.isWifiEnabled());
		// The total wait is now WAIT plus NIGHT_INTERVAL, the first point at which the Night
		// scheme turns wifi back on.
		idle(BatOff.NIGHT_INTERVAL - BatOff.DAY_INTERVAL);
		assertTrue(wifi.isWifiEnabled());
		unlock(off);

		// Radios already off at lock save no flags, so unlock must leave them off.
		settings.edit().putBoolean("checkBoxbtonoff", false).commit();
		wifi.setWifiEnabled(false);
		bluetooth.disable();
		off = lock();
		idle(BatOff.WAIT);
		unlock(off);
		assertFalse(wifi.isWifiEnabled() || bluetooth.isEnabled());
	}

	@Test
	public void relaunchAndRebootRestartARunningSaver() {
		// The boot receiver is enabled by hand. A boot with runbattery unset starts nothing, and
		// once it is set, a boot starts ScreenService.
		app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, BroadCastAutoStart.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertNull(nextStarted());

		myPref.edit().putBoolean("runbattery", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertEquals(ScreenService.class.getName(), nextStarted());

		// The tab reads runbattery when it is created, so it shows the saver as running and queues
		// its starts in the order popped below.
		Battery battery = BatteryTest.tab("Battery Saver", Battery.class);
		assertEquals("Stop Saver", ((Button) battery.findViewById(R.id.buttonbatboost)).getText());
		assertEquals(DummyService.class.getName(), nextStarted());
		assertEquals(ScreenService.class.getName(), nextStarted());
		assertEquals(BatOn.class.getName(), nextStarted());
	}
}
