/*
 * Game surface that installs the context factory, config chooser and renderer, passes pause and
 * resume to native code and sends each touch there. Native Pause runs before the GL thread pauses
 * and native Resume before it restarts.
 */
package com.telneza.SimpleGame;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import com.telneza.Jnilib.GL2JNILib;

import javax.microedition.khronos.egl.EGL10;

final class GameView extends GLSurfaceView {
	static String TAG = "GL2JNIView";

	private IrrlichtEvent event;

	public GameView(Context context) {
		super(context);
		// GLSurfaceView needs the factory and chooser set before setRenderer starts the GL thread.
		setEGLContextFactory(new ContextFactory());
		setEGLConfigChooser(new ConfigChooser());
		setRenderer(new GameRenderer());
		event = new IrrlichtEvent();
	}

	// Logs a pending EGL error; returns true when there is none
	static boolean checkEglError(String prompt, EGL10 egl) {
		boolean success = false;
		int error = egl.eglGetError();
		if (error != EGL10.EGL_SUCCESS) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		} else {
			success = true;
		}
		return success;
	}

	public final void onPause() {
		GL2JNILib.Pause();
		super.onPause();
	}

	public final void onResume() {
		GL2JNILib.Resume();
		super.onResume();
	}

	public final boolean onTouchEvent(MotionEvent p) {
		// One event object is reused for every touch and filled with the latest action and
		// position. Returning true keeps the rest of each gesture coming to this view.
		event.mAction = p.getAction();
		event.mX = p.getX();
		event.mY = p.getY();

		GL2JNILib.onEvent(event);

		return true;
	}
}
