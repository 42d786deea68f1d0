// Stand-in for the native game engine, the library gl2jni behind com.telneza.Jnilib.GL2JNILib (the C++ game is not
// in this repository). Robolectric applies it to every run (src/test/resources/robolectric.properties): each native
// logs its name and arguments under the tag "gl2jni" and does nothing more.
package gl2jni;

import android.util.Log;

import com.telneza.Jnilib.GL2JNILib;
import com.telneza.SimpleGame.IrrlichtEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
	private static final String TAG = "gl2jni";

	@Implementation
	protected static void Init() {
		Log.i(TAG, "Init");
	}

	@Implementation
	protected static void Resize(int width, int height) {
		Log.i(TAG, "Resize " + width + " " + height);
	}

	@Implementation
	protected static void Step() {
		Log.i(TAG, "Step");
	}

	@Implementation
	protected static void Pause() {
		Log.i(TAG, "Pause");
	}

	@Implementation
	protected static void Resume() {
		Log.i(TAG, "Resume");
	}

	@Implementation
	protected static void onEvent(IrrlichtEvent event) {
		Log.i(TAG, "onEvent " + event.mAction + " " + event.mX + " " + event.mY);
	}

	@Implementation
	protected static void ResetGL() {
		Log.i(TAG, "ResetGL");
	}

	@Implementation
	protected static void AddCoin(int count) {
		Log.i(TAG, "AddCoin " + count);
	}
}
