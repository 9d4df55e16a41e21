/*
 * Process-wide singleton that keeps an Android Context for reading display width, height and
 * density. createSingleton must run before getInstance, which otherwise throws. Only the first
 * createSingleton call builds the instance and logs the three metrics; later calls keep the first
 * context.
 */
package com.belletra.f3d.platform;

import android.content.Context;

import com.belletra.f3d.debug.Logger;

public class PlatformAdapter {
	private static PlatformAdapter instance;
	private Context context;
	
	private PlatformAdapter(Context context) {
		this.context = context;
		
		Logger.info("platForminfo: screen width:" + getScreenWidth());
		Logger.info("platForminfo: screen height:" + getScreenHeight());
		Logger.info("platForminfo: screen density:" + getDensity());
	}

	public static PlatformAdapter getInstance() {
		if(instance == null) {
			throw new RuntimeException("should call PlatformAdapter.createSingleton() first");
		}
		return instance;
	}

	public static void createSingleton(Context context) {
		if(instance == null) {
			instance = new PlatformAdapter(context);
		}
	}

	public float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
