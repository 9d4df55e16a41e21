package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's entry point (no registry here serves it): it only keeps the app id it
 * was started with. No ads are served.
 */
public class MobileAds {

	private static String appId;

	public static void initialize(Context context, String applicationId) {
		appId = applicationId;
	}
}
