/*
 * Creates and destroys the EGL rendering context for the game view. It asks for client version 1
 * and, if EGL then reports an error, retries without attributes.
 */
package com.telneza.SimpleGame;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class ContextFactory implements GLSurfaceView.EGLContextFactory {
	public final EGLContext createContext(EGL10 egl, EGLDisplay egldisplay,
			EGLConfig eglconfig) {
		Log.w(GameView.TAG, "creating OpenGL ES 1.0 context");
		// eglGetError also clears the pending error, so the check after eglCreateContext reflects
		// only that call.
		GameView.checkEglError("Before eglCreateContext", egl);
		int attribList[] = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE };
		EGLContext eglcontext = egl.eglCreateContext(egldisplay, eglconfig,
				EGL10.EGL_NO_CONTEXT, attribList);
		if (!GameView.checkEglError("After eglCreateContext", egl)) {
			// fall back to a context created without attributes
			eglcontext = egl.eglCreateContext(egldisplay, eglconfig,
					EGL10.EGL_NO_CONTEXT, null);
			// The retry's context is returned even if this check fails; the error is only logged.
			GameView.checkEglError("Retry eglCreateContext", egl);
		}
		return eglcontext;
	}

	public final void destroyContext(EGL10 egl, EGLDisplay egldisplay,
			EGLContext eglcontext) {
		egl.eglDestroyContext(egldisplay, eglcontext);
	}
}
