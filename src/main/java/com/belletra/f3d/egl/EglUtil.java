/*
 * Static helpers over the EGL10 API that read single config attributes, count or fetch the configs
 * matching an attribute list, and log display strings and config attributes. The count from
 * countConfigs is meant to size the array that chooseConfigs fills. logEglConfig reads each
 * attribute through getConfigAttrib with a fallback of -1, so any attribute the driver cannot
 * report is logged as -1.
 */
package com.belletra.f3d.egl;

import android.opengl.EGL14;

import com.belletra.f3d.debug.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglUtil {
	/**
	 * The one-element array is the out-parameter that EGL writes into. When eglGetConfigAttrib
	 * returns false, defaultValue is returned in its place.
	 */
	public static int getConfigAttrib(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig, int attrib, int defaultValue) {
		int[] value = new int[1];
		if (egl10.eglGetConfigAttrib(eglDisplay, eglConfig, attrib, value)) {
			return value[0];
		}
		return defaultValue;
	}
	
	public static int countConfigs(EGL10 egl10, EGLDisplay eglDisplay, int[] configAttrs) {
		int[] numOfConfig = new int[1];
		// Passing a null array with size 0 makes EGL report only how many configs match. A failed
		// call also returns 0, so callers cannot tell failure apart from no match.
		if(!egl10.eglChooseConfig(eglDisplay, configAttrs, null, 0, numOfConfig)) {
			return 0;
		}
		
		return numOfConfig[0];
	}
	
	public static void logEglInfo(EGL10 egl, EGLDisplay display) {
		Logger.info("egl vendor: " + egl.eglQueryString(display, EGL10.EGL_VENDOR));
		
		Logger.info("egl version: " + egl.eglQueryString(display, EGL10.EGL_VERSION));
		
		Logger.info("egl extension: " + egl.eglQueryString(display, EGL10.EGL_EXTENSIONS));
	}
	
	public static void logEglConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
		Logger.info("eglconfig: EGL_COLOR_BUFFER_TYPE: " + getConfigAttrib(egl, display, config, EGL10.EGL_COLOR_BUFFER_TYPE, -1));
		Logger.info("eglconfig: EGL_RED_SIZE: " + getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, -1));
		Logger.info("eglconfig: EGL_GREEN_SIZE: " + getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, -1));
		Logger.info("eglconfig: EGL_BLUE_SIZE: " + getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, -1));
		Logger.info("eglconfig: EGL_ALPHA_SIZE: " + getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, -1));
		Logger.info("eglconfig: EGL_TRANSPARENT_TYPE: " + getConfigAttrib(egl, display, config, EGL10.EGL_TRANSPARENT_TYPE, -1));
		Logger.info("eglconfig: EGL_DEPTH_SIZE: " + getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, -1));
		Logger.info("eglconfig: EGL_RENDERABL_TYPE: " + getConfigAttrib(egl, display, config, EGL10.EGL_RENDERABLE_TYPE, -1));
		Logger.info("eglconfig: EGL_SAMPLE_BUFFERS: " + getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, -1));
		Logger.info("eglconfig: EGL_SAMPLES: " + getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, -1));
		Logger.info("eglconfig: EGL_STENCIL_SIZE: " + getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, -1));
		// The EGL14 swap-interval attribute ids go through the EGL10 query like the others, so a
		// failed read also shows -1.
		Logger.info("eglconfig: EGL_MIN_SWAP_INTERVAL: " + getConfigAttrib(egl, display, config, EGL14.EGL_MIN_SWAP_INTERVAL, -1));
		Logger.info("eglconfig: EGL_MAX_SWAP_INTERVAL: " + getConfigAttrib(egl, display, config, EGL14.EGL_MAX_SWAP_INTERVAL, -1));
		Logger.info("eglconfig: EGL_TRANSPARENT_TYPE: " + getConfigAttrib(egl, display, config, EGL10.EGL_TRANSPARENT_TYPE, -1));
	}

	/**
	 * numConfig sets both the array length and the most configs EGL may write. Returns null if the
	 * call fails or nothing matches. When fewer configs match than numConfig, the tail stays null:
	 * for example, numConfig 4 with 2 matches leaves configs[2] and configs[3] null.
	 */
	public static EGLConfig[] chooseConfigs(EGL10 egl, EGLDisplay eglDisplay, int numConfig,	int[] configAttrs) {
		EGLConfig[] configs = new EGLConfig[numConfig];
		int[] configNum = new int[1];
		
		if (!egl.eglChooseConfig(eglDisplay, configAttrs, configs, numConfig, configNum)
				|| configNum[0] <= 0) {
			return null;
		}
		
		return configs;
	}

}
