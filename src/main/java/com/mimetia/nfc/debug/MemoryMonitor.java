/*
 * Wraps ActivityManager to expose the per-app memory limit and the system's available memory, both
 * in megabytes, refreshed by update.
 */
package com.mimetia.nfc.debug;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryMonitor {
	public float memoryClass;
	public float availableMemory;

	private ActivityManager activityManager;

	public MemoryMonitor(Context context) {
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private void initMemoryClass() {
		// Zero marks "not yet read", so the limit is fetched once and cached.
		if (memoryClass == 0) {
			memoryClass = activityManager.getMemoryClass();
		}
	}

	private void refreshAvailableMemory() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// Shifting by 20 divides by 1,048,576 and drops the fraction, e.g. 3,221,225,472 bytes
		// becomes 3072.
		availableMemory = memoryInfo.availMem >> 20;// translate byte to M
	}

	public void update() {
		initMemoryClass();
		refreshAvailableMemory();
	}
}
