/*
 * Opens the app as the launcher would, under Robolectric with native graphics. A sticky battery
 * broadcast is sent first, so anything that reads the battery on creation finds a level. Then
 * BatMain and the activity behind each named tab are built. show lays out each screen at 480 by
 * 800, prints its non-empty texts depth first and saves a PNG under target, so that folder must
 * exist or the write throws.
 */
package com.talrora.batsaverlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: what Android does when the user opens the app, with Robolectric as the host. Run
 * alone by README's start command; it prints each screen and writes target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 3850)
				.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
		// Sticky, so a receiver registered later still receives this intent when it registers.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

		BatMain main = Robolectric.buildActivity(BatMain.class).setup().get();
		show("main", main);
		TabHost tabs = main.getTabHost();
		for (String tag : new String[] { "Battery Saver", "Settings" }) {
			System.out.println("tab: " + shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorLabel());
			// The tab's content is an intent; its component class is built as an activity with
			// that same intent, so getIntent inside it matches what the tab passes.
			Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
			Activity tab = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Runs work the tab posted to the main looper during setup before the screen is drawn.
			shadowOf(Looper.getMainLooper()).idle();
			show(tag.replace(' ', '-'), tab);
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// measure and layout are called by hand because no real window lays out the decor view
		// here; both use exactly 480 by 800.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== " + name + " ==");
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Depth first: a TextView's text, which includes buttons, prints before the text of any views
	 * after it in the tree.
	 */
	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
