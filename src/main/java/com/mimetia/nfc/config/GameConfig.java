/*
 * Fixed switches: each method returns a constant, and only the player camera is on. quickRace is
 * the one field that callers can change.
 */
package com.mimetia.nfc.config;

/**
 * 游戏开关，取发布版的值
 */
public class GameConfig {

	/** 调试用：每场比赛只跑一圈 */
	public static boolean quickRace = false;

	/** 调试标签 */
	public static boolean isOverlayEnabled() {
		return false;
	}

	/** 多点触摸切换暂停 */
	public static boolean isPauseToggleEnabled() {
		return false;
	}

	/** 海上赛道的护栏一直显示 */
	public static boolean isBarEnabled() {
		return false;
	}

	public static boolean isPlayerCamera() {
		return true;
	}

	public static boolean isNpcCamera() {
		return false;
	}

	/** 从 sdcard/shjc/jsbc71/assets/ 读取资源 */
	public static boolean useSdcard() {
		return false;
	}
}
