/*
 * Picks the EGL framebuffer config for the game view. It asks EGL for every config with at least 4
 * bits per colour channel, then scans them in EGL's order. It takes the first one whose depth and
 * stencil meet the minimums and whose colour sizes match 5-6-5 with no alpha exactly.
 */
package com.telneza.SimpleGame;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;
	private int[] configValue;

	private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_NONE };

	public ConfigChooser() {
		configValue = new int[1];
		redSize = 5;
		greenSize = 6;
		blueSize = 5;
		alphaSize = 0;
		depthSize = 16;
		stencilSize = 0;
	}

	private int getConfigAttrib(EGL10 egl10, EGLDisplay egldisplay, EGLConfig eglconfig, int attribute) {
		// Reads one attribute through the shared one-slot buffer; a failed query counts as 0.
		return egl10.eglGetConfigAttrib(egldisplay, eglconfig, attribute, configValue) ? configValue[0] : 0;
	}

	private EGLConfig findMatchingConfig(EGL10 egl10, EGLDisplay egldisplay, EGLConfig configs[]) {
		for (EGLConfig eglconfig : configs) {
			int d = getConfigAttrib(egl10, egldisplay, eglconfig, EGL10.EGL_DEPTH_SIZE);
			int s = getConfigAttrib(egl10, egldisplay, eglconfig, EGL10.EGL_STENCIL_SIZE);

			// Depth and stencil are minimums, so a 24-bit depth buffer passes the 16-bit
			// requirement.
			if ((d < depthSize) || (s < stencilSize)) {
				continue;
			}

			int r = getConfigAttrib(egl10, egldisplay, eglconfig, EGL10.EGL_RED_SIZE);
			int g = getConfigAttrib(egl10, egldisplay, eglconfig, EGL10.EGL_GREEN_SIZE);
			int b = getConfigAttrib(egl10, egldisplay, eglconfig, EGL10.EGL_BLUE_SIZE);
			int a = getConfigAttrib(egl10, egldisplay, eglconfig, EGL10.EGL_ALPHA_SIZE);

			// Colour sizes must match exactly, so an 8-8-8-8 config is skipped even though it
			// exceeds every minimum.
			if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
				return eglconfig;
			}
		}

		// No config passed both tests, so the caller gets null.
		return null;
	}

	public final EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egldisplay) {
		int num_config[] = new int[1];

		// This first call passes a null array only to count matches; the second call fills an
		// array of that size.
		egl10.eglChooseConfig(egldisplay, configSpec, null, 0, num_config);
		if (num_config[0] <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		int num = num_config[0];
		EGLConfig eglconfig[] = new EGLConfig[num];
		egl10.eglChooseConfig(egldisplay, configSpec, eglconfig, num, num_config);
		return findMatchingConfig(egl10, egldisplay, eglconfig);
	}
}
