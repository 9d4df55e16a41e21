/*
 * Static shared state holds the current screen name, player flags and a pausable play timer, and
 * derives car and map levels. setScreenFromActivity stores an activity's simple class name, and
 * getScreenName maps known names to display labels. getElapsedSeconds adds completed intervals to
 * any interval still running. A nonzero startNanos marks a running interval, so startTimer and
 * stopTimer are meant to alternate.
 */
package com.mimetia.nfc.f;

import android.app.Activity;

import com.mimetia.nfc.view2d.race.RaceHelper;

public class GameState {

	private static String screenName = "none";

	private static long startNanos;
	private static long elapsedNanos;

	public static String getScreenName() {
		// Overwrites the stored name with its label, so later calls see the label; unknown names
		// pass through unchanged.
		screenName = localizeScreen(screenName);
		return screenName;
	}

	private static String localizeScreen(String name) {
		if (name.equals("MainActivity")) {
			return "主菜单";
		}
		if (name.equals("RaceActivity")) {
			return "比赛中";
		}
		if (name.equals("SelectCar")) {
			return "选车";
		}
		if (name.equals("SelectMap")) {
			return "选赛道";
		}
		if (name.equals("TasksAndTools")) {
			return "选装备";
		}
		return name;
	}

	public static void setScreenFromActivity(Activity activity) {
		// The greedy regex drops everything up to the last dot, so a.b.MainActivity becomes
		// MainActivity.
		screenName = activity.getClass().getName().replaceAll(".*\\.", "");
	}

	public static boolean newPlayer;

	public static boolean firstRace;

	/**
	 * 根据关卡标记返回车辆级别，最后满足的条件决定级别
	 */
	public static int getCarLevel() {
		// Checks run in order and later ones overwrite earlier ones, so owning car 3 gives 7 even
		// if car 0 was never upgraded.
		int level = 1;
		if (RaceHelper.isCarUpgraded(0)) {
			level = 2;
		}
		if (RaceHelper.isCarOwned(2)) {
			level = 3;
		}
		if (RaceHelper.isCarUpgraded(2)) {
			level = 4;
		}
		if (RaceHelper.isCarOwned(1)) {
			level = 5;
		}
		if (RaceHelper.isCarUpgraded(1)) {
			level = 6;
		}
		if (RaceHelper.isCarOwned(3)) {
			level = 7;
		}
		if (RaceHelper.isCarUpgraded(3)) {
			level = 8;
		}

		return level;
	}

	/**
	 * 根据所选车辆返回赛道级别
	 */
	public static int getMapLevel() {
		int level = 0;

		// Reads carIndex from the other GameState class; an upgraded selected car adds one level.
		boolean hasUsedCar = RaceHelper.isCarUpgraded(com.mimetia.nfc.view2d.init2d.GameState.carIndex);
		if (hasUsedCar)
			level++;

		switch (com.mimetia.nfc.view2d.init2d.GameState.carIndex) {
		// Car 0 and any unlisted index add 1; for example, car 3 upgraded gives 1 + 7 = 8.
		default:
			level++;
			break;
		case 1:
			level += 5;
			break;
		case 2:
			level += 3;
			break;
		case 3:
			level += 7;
			break;
		}

		return level;
	}

	public static float getElapsedSeconds() {
		float totalNanos = elapsedNanos;
		// A zero startNanos means the timer is stopped, so only the accumulated total counts.
		if (startNanos > 0) {
			long nanos = System.nanoTime() - startNanos;
			totalNanos += nanos;
		}
		// Float division, so 1.5e9 nanoseconds gives 1.5.
		return totalNanos / 1000000000;
	}

	public static void startTimer() {
		// Calling this while the timer is running discards the current interval's time.
		startNanos = System.nanoTime();
	}

	public static void stopTimer() {
		// The guard makes a second stop a no-op.
		if (startNanos > 0) {
			elapsedNanos += System.nanoTime() - startNanos;
			startNanos = 0;
		}
	}
}
