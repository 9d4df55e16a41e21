package com.belletra.f3d.egl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first config with 8 bit RGBA and a 16 bit depth buffer, renderable by GLES 2 when
 * asked; if none matches, the first config of the wanted renderable type.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * Same value as EGL14.EGL_OPENGL_ES2_BIT, which EGL10 does not define.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final boolean gles2;

	public EglConfigChooser(boolean gles2) {
		this.gles2 = gles2;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int type = gles2 ? EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT;
		int[] attrs = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, type, EGL10.EGL_NONE };
		int count = EglUtil.countConfigs(egl, display, attrs);
		// The fallback drops the colour and depth sizes and keeps only the renderable type.
		if (count <= 0) {
			attrs = new int[] { EGL10.EGL_RENDERABLE_TYPE, type, EGL10.EGL_NONE };
			count = EglUtil.countConfigs(egl, display, attrs);
		}
		// If both queries count zero, configs stays null and the exception below is thrown.
		EGLConfig[] configs = count > 0 ? EglUtil.chooseConfigs(egl, display, count, attrs) : null;
		if (configs == null) {
			throw new IllegalArgumentException("no EGL config found");
		}
		EglUtil.logEglInfo(egl, display);
		EglUtil.logEglConfig(egl, display, configs[0]);
		// The first match, in the order the EGL driver returns them.
		return configs[0];
	}
}
