package com.belletra.f3d.config;

import android.content.Context;

/**
 * 提供屏幕信息的接口
 * 
 */
public interface ScreenSetup {

	/**
	 * getFirstSceneId and getMaxFps are meant to be read after initialize(Context) has run.
	 */
	int getFirstSceneId();

	int getMaxFps();

	boolean isLandscape();

	boolean isFullscreen();

	/**
	 * 查询该个屏幕信息的初始参数设置
	 */
	void initialize(Context context);
}
