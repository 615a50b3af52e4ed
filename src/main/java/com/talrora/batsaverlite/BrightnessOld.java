/*
 * Keeps the inherited no-op setBrightness. Only its availability probe differs from the base
 * class.
 */
package com.talrora.batsaverlite;

import android.app.Activity;

/**
 * The fallback for platforms whose windows have no brightness of their own: the system setting
 * that Battery writes is what changes the brightness, so the window is left alone.
 */
public class BrightnessOld extends Brightness {

	/**
	 * Throws NoSuchFieldException where Settings.System has no SCREEN_BRIGHTNESS field, which
	 * tells the caller this fallback cannot be used either.
	 */
	public static void checkAvailable() throws NoSuchFieldException {
		android.provider.Settings.System.class.getField("SCREEN_BRIGHTNESS");
	}

	public BrightnessOld(Activity activity) {
	}
}
