package com.mimetia.nfc.config;

/**
 * 资源位置和最大帧率
 */
public class BuffSystem {

	/** 最大帧率 */
	public static int screenHeight = 30;

	public static boolean loadFromSd() {
		return GameConfig.useSdcard();
	}
}
