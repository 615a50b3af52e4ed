/*
 * The base of the brightness strategy. Its setBrightness does nothing, so callers may invoke it on
 * any platform.
 */
package com.talrora.batsaverlite;

/**
 * Sets the screen's brightness, from 0 to 1. This base class is the last fallback: it leaves the
 * window alone, and Battery's own write of the system setting changes the brightness.
 */
public class Brightness {

	public void setBrightness(float brightness) {
	}
}
