/*
 * Implements the engine's screen setup: initialize sets global jPCT and GameConfig switches, picks
 * a surface format from the device name, and points resource loading at external storage when
 * EngineSettings asks for it. The getters report a screen that is neither fullscreen nor
 * landscape, start at scene 1 and take the frame cap from EngineSettings.
 */
package com.mimetia.nfc.config;

import android.content.Context;
import android.os.Build;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.config.ScreenSetup;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Texture;
import com.threed.jpct.Config;

/**
 * 游戏引擎环境设置
 */
public class EngineConfigurator implements ScreenSetup {

	/**
	 * 
	 * @see com.belletra.f3d.config.ScreenSetup#initialize(android.content.Context)
	 */
	@Override
	public void initialize(Context context) {
		/*
		 * jpct config begin
		 */
		Config.T = true;
		// jPCT computes transparency as value × mul + offset, so 255 × 1/255 + 0 gives 1.0,
		// mapping 8-bit alpha onto 0 to 1.
		Config.glTransparencyMul = 1f / 255f;
		Config.glTransparencyOffset = 0;
		Config.farPlane = 7000;
		Config.O = true;
		Config.x = true;
		Texture.c(false);
		Texture.b(true);
		
		/*
		 * jpct config end
		 */
		GameConfig.debugMode = false;
		GameConfig.lightingEnabled = true;
		GameConfig.debugChecks = false;
		GameConfig.wireframe = false;
		GameConfig.objectPicking = false;
		
		String device = Build.DEVICE;

		// Devices whose Build.DEVICE starts with "mione" get surface format 3 (translucent).
		if (device.startsWith("mione")) {
			GameConfig.surfaceFormat = 3;
		}
		
		// Only the external-storage case changes the load type; otherwise GameConfig keeps its own
		// default.
		if (EngineSettings.loadFromSd()) {
			/* 外部sdcard载入资源 */
			GameConfig.resourceLoadType = Res.LoadType.SD;
			// This root must match the one ExternalConfig.openConfigFile reads config.xml from, or
			// config and resources would come from different places.
			GameConfig.sdcardRoot = "sdcard/shjc/jsbc71/assets/";				
		}
	}

	@Override
	public boolean isFullscreen() {
		return false;
	}

	@Override
	public boolean isLandscape() {
		return false;
	}

	@Override
	public int getFirstSceneId() {
		return 1;
	}

	@Override
	public int getMaxFps() {
		return EngineSettings.maxFrameRate;
	}

}
