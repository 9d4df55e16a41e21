/*
 * Captures screen size and density once from PlatformAdapter into static fields, reordered so
 * width is the longer side, and keeps the application context for later use.
 */
package com.mimetia.nfc.screen;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.platform.PlatformAdapter;

public class ScreenInfo {
	public static int screenWidth, screenHeight;
	public static float screenDensity;
	public static Context appContext;
	private static boolean initialized;

	/**
	 * Forces landscape order, e.g. 1080×1920 becomes 1920×1080; already-landscape or square sizes
	 * are unchanged.
	 */
	private static void swapDimensions() {
		if (screenWidth < ScreenInfo.screenHeight) {
			int temp = ScreenInfo.screenHeight;
			ScreenInfo.screenHeight = screenWidth;
			screenWidth = temp;
		}
	}

	public static void init(Context context) {
		// Later calls return at once, so the first context passed wins.
		if (initialized) {
			return;
		}

		// The adapter singleton must exist before the getInstance() reads that follow.
		PlatformAdapter.createSingleton(context);

		screenDensity = PlatformAdapter.getInstance().getDensity();
		screenWidth = PlatformAdapter.getInstance().getScreenWidth();
		screenHeight = PlatformAdapter.getInstance().getScreenHeight();
		swapDimensions();

		appContext = context.getApplicationContext();
		initialized = true;

		Logger.info("---------------screen info--------------- ");
		Logger.info("screen width: " + screenWidth);
		Logger.info("screen height: " + screenHeight);
		Logger.info("screen density: " + screenDensity);
		Logger.info("---------------screen info end--------------- ");
	}
}
