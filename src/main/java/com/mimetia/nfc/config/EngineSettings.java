/*
 * Holds a changeable frame-rate cap and defers the SD-card choice to GameConfig.
 */
package com.mimetia.nfc.config;

/**
 * 资源位置和最大帧率
 */
public class EngineSettings {

	/** 最大帧率 */
	public static int maxFrameRate = 30;

	public static boolean loadFromSd() {
		return GameConfig.useSdcard();
	}
}
