/*
 * Drives the native game from the GL thread. Each frame calls Step and each size change calls
 * Resize, and Init runs once, after the first Resize. Each later surface creation calls ResetGL.
 */
package com.telneza.SimpleGame;

import android.opengl.GLSurfaceView;

import com.telneza.Jnilib.GL2JNILib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GameRenderer implements GLSurfaceView.Renderer {
	/**
	 * Static, so a new renderer instance does not run Init again.
	 */
	static boolean initialized = false;

	public final void onDrawFrame(GL10 gl) {
		GL2JNILib.Step();
	}

	public final void onSurfaceChanged(GL10 gl, int w, int h) {

		GL2JNILib.Resize(w, h);

		if (!initialized) {
			initialized = true;
			GL2JNILib.Init();
		}
	}

	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (initialized) {
			GL2JNILib.ResetGL();
		}
	}
}
