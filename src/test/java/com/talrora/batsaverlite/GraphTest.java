/*
 * Robolectric tests of the battery history from end to end: ScreenService's hourly alarm,
 * BatService's recording and day shift, and AdvancedMultipleSeriesGraph's drawing of the stored
 * days. LEGACY graphics mode makes the ShadowCanvas record drawn text and lines, which the legend
 * and line assertions read. Stored values are written straight into MyPref under Battery's keys,
 * the same keys the services write.
 */
package com.talrora.batsaverlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GraphTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences myPref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

	/** Opens the graph through the Settings entry, as a tap on it would, and draws it. */
	private ShadowCanvas drawnGraph() {
		// Goes through the Settings tab's last preference, so a break in that wiring also fails
		// here.
		PreferenceScreen screen = BatteryTest.tab("Settings", Settings.class).getPreferenceScreen();
		Intent intent = screen.getPreference(screen.getPreferenceCount() - 1).getIntent();
		// The graph view is the first child added to the graph2 container.
		View graph = ((ViewGroup) Robolectric.buildActivity(AdvancedMultipleSeriesGraph.class, intent).setup().get()
				.findViewById(R.id.graph2)).getChildAt(0);
		// A fixed 480 by 800 size keeps the drawn coordinates the same on every run.
		graph.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		graph.layout(0, 0, 480, 800);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		graph.draw(canvas);
		return shadowOf(canvas);
	}

	private static List<String> texts(ShadowCanvas canvas) {
		List<String> texts = new ArrayList<String>();
		// Collects every drawText call in order, legend labels included.
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			texts.add(canvas.getDrawnTextEvent(i).text);
		return texts;
	}

	@Test
	public void hourlyAlarmRecordsTheLevelAndANewDayMovesTheDays() throws Exception {
		// Seeds two labelled days with 70 in today's slots and 50 in yesterday's, so the shift
		// shows as values moving one day back.
		SharedPreferences.Editor editor = myPref.edit().putString(Battery.DATE3, "Jan 2")
				.putString(Battery.DATE2, "Jan 1");
		for (int i = 0; i < 25; i++)
			editor.putInt(Battery.HOURARRAY3[i], 70).putInt(Battery.HOURARRAY2[i], 50);
		editor.commit();
		// 57% is the reading that BatService will store.
		BatteryTest.battery(57, BatteryManager.BATTERY_HEALTH_GOOD, 0);

		// Creating the service is enough, because onCreate schedules the alarm.
		Robolectric.buildService(ScreenService.class).create();
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		// The first trigger must fall within the next hour, on a full hour.
		long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_HOUR);
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(alarm.getTriggerAtMs());
		// The sum is zero only when both minute and second are zero.
		assertEquals(0, first.get(Calendar.MINUTE) + first.get(Calendar.SECOND));
		// Sending the alarm's PendingIntent reaches Alarm00, and after the looper runs, BatService
		// has been started.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BatService.class.getName(), started.getComponent().getClassName());
		// startCommand runs onStartCommand, which stores the sample.
		Robolectric.buildService(BatService.class, started).create().startCommand(0, 1);

		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// This hour holds the new reading. The next hour, wrapping from 23 to 0, was reset to -1
		// by the shift. The older days now hold what today and yesterday held.
		assertEquals(57, myPref.getInt(Battery.HOURARRAY3[hour], 0));
		assertEquals(-1, myPref.getInt(Battery.HOURARRAY3[(hour + 1) % 24], 0));
		assertEquals(70, myPref.getInt(Battery.HOURARRAY2[hour], 0));
		assertEquals(50, myPref.getInt(Battery.HOURARRAY1[hour], 0));
		assertEquals("Jan 2", myPref.getString(Battery.DATE2, null));
		assertEquals("Jan 1", myPref.getString(Battery.DATE1, null));

		// The legend calls the current day Today and names the older days by their stored labels.
		List<String> legend = texts(drawnGraph());
		assertTrue(legend.toString(), legend.containsAll(List.of("Today", "Jan 2", "Jan 1")));
	}

	@Test
	public void graphFillsGapsAndLeavesOutDaysWithoutData() {
		// Today has 80 at hour 0, -1 at hour 1, nothing for hours 2 to 4, and 40 at hour 5.
		// Yesterday has 10 in every slot, and the day before has a single value.
		SharedPreferences.Editor editor = myPref.edit().putInt(Battery.HOURARRAY3[0], 80)
				.putInt(Battery.HOURARRAY3[1], -1).putInt(Battery.HOURARRAY3[5], 40)
				.putInt(Battery.HOURARRAY1[0], 50).putString(Battery.DATE2, "Dec 14").putString(Battery.DATE1, "Dec 13");
		for (int i = 0; i < 25; i++)
			editor.putInt(Battery.HOURARRAY2[i], 10);
		editor.commit();

		ShadowCanvas canvas = drawnGraph();
		// No dialog yet, because there is enough data to draw.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		List<String> legend = texts(canvas);
		// The legend shows the oldest day's label but not the middle day's.
		assertTrue(legend.toString(), legend.containsAll(List.of("Today", "Dec 13")));
		assertTrue(legend.toString(), !legend.contains("Dec 14"));
		// Two axes, then today's 24 segments: hours 0 to 4 stay at 80 through the -1 and the
		// missing slots, and hour 5 drops to 40.
		assertEquals(2 + 24 * 2, canvas.getLinePaintHistoryCount());
		// Indices 2 to 5 are the segments from hour 0 to hour 4. Flat means the start and stop y
		// are equal.
		for (int i = 2; i < 6; i++)
			assertEquals(canvas.getDrawnLine(i).startY, canvas.getDrawnLine(i).stopY, 0.01);
		// Screen y grows downward, so a larger stop y shows the drop from 80 to 40.
		assertTrue(canvas.getDrawnLine(6).stopY > canvas.getDrawnLine(6).startY);

		// With MyPref emptied, the graph shows the not-enough-data dialog instead.
		myPref.edit().clear().commit();
		drawnGraph();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("Not enough data"));
	}
}
