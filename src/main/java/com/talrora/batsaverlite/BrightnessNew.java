/*
 * Applies brightness to one window by writing screenBrightness into the activity's window
 * attributes.
 */
package com.talrora.batsaverlite;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets the brightness of the activity's window, where windows have one.
 */
public class BrightnessNew extends Brightness {

	private final Activity activity;

	/**
	 * Probes by reflection for the screenBrightness field. A NoSuchFieldException tells the caller
	 * to use another strategy.
	 */
	public static void checkAvailable() throws NoSuchFieldException {
		WindowManager.LayoutParams.class.getField("screenBrightness");
	}

	public BrightnessNew(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setBrightness(float brightness) {
		// The attributes are read, changed and handed back, because setAttributes is what applies
		// the change to the window.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}
}
