/*
 * Both switches are hard-wired on: each method always returns true.
 */
package com.mimetia.nfc.config;

/**
 * 计圈开关
 */
public class Config {

	public static boolean isPlayerEnabled() {
		return true;
	}

	public static boolean isNpcEnabled() {
		return true;
	}
}
