/*
 * Finds the device's OpenGL ES major version from the system feature list and logs GL enable
 * states and GL strings only when that version is at least 2. The logging methods call GLES20
 * directly, so they need a GL context that is current on the calling thread.
 */
package com.belletra.f3d.egl;

import android.content.Context;
import android.content.pm.FeatureInfo;

import com.belletra.f3d.debug.Logger;

import static android.opengl.GLES20.*;

/**
 * 0x00010000 OpenGL ES version 1.0
 * 0x00020000 OpenGL ES version 2.0
 * 0x00030000 OpenGL ES version 3.0
 */
public class GlInfo {
	private static int majorVersion(int version) {
		// The upper 16 bits hold the major version, so 0x00020000 masks and shifts to 2, and
		// 0x00030000 gives 3.
		return (version & 0xFFFF0000) >> 16;
	}
	
	public static int getGlEsVersion(Context context) {
		FeatureInfo[] featureInfos = context.getPackageManager().getSystemAvailableFeatures();
		if (featureInfos != null && featureInfos.length > 0) {
			for(FeatureInfo ft : featureInfos) {
				if (ft.name == null) { //this feature refers to the OpenGL ES version
					// The first nameless feature decides the result. A zero reqGlEsVersion is
					// treated as version 1, the same value returned when no such entry exists.
					if (ft.reqGlEsVersion != 0) {
						return majorVersion(ft.reqGlEsVersion);
					} else {
						return 1;
					}
				}
			}
		}
		
		return 1;//default version
	}
	
	public static void logGlCapabilities(Context context) {
		if (getGlEsVersion(context) < 2) return;
		
		Logger.info("GL_BLEND is: " + glIsEnabled(GL_BLEND));
		Logger.info("GL_CULL_FACE is: " + glIsEnabled(GL_CULL_FACE));
		Logger.info("GL_DEPTH_TEST is: " + glIsEnabled(GL_DEPTH_TEST));
		Logger.info("GL_DITHER is: " + glIsEnabled(GL_DITHER));
		Logger.info("GL_POLYGON_OFFSET_FILL is: " + glIsEnabled(GL_POLYGON_OFFSET_FILL));
		Logger.info("GL_SAMPLE_ALPHA_TO_COVERAGE is: " + glIsEnabled(GL_SAMPLE_ALPHA_TO_COVERAGE));
		Logger.info("GL_SAMPLE_COVERAGE is: " + glIsEnabled(GL_SAMPLE_COVERAGE));
		Logger.info("GL_SCISSOR_TEST is: " + glIsEnabled(GL_SCISSOR_TEST));
		Logger.info("GL_STENCIL_TEST is: " + glIsEnabled(GL_STENCIL_TEST));
	}
	
	public static void logGlStrings(Context context) {
		if (getGlEsVersion(context) < 2) return;
		
		Logger.info("GL vendor:" + glGetString(GL_VENDOR)); // vendor
		Logger.info("GL version:" + glGetString(GL_VERSION)); // version
		Logger.info("GL renderer:" + glGetString(GL_RENDERER)); // renderer name
		Logger.info("GLSL version:" + glGetString(GL_SHADING_LANGUAGE_VERSION));
		// The extension string is space-separated; putting each extension on its own line keeps
		// the log readable.
		Logger.info("GL extensions:" + glGetString(GL_EXTENSIONS).replace(" ", "\n"));
	}
}
