/*
 * Robolectric tests drive YoujuActivity and the static engine-facing calls of GL2JNIActivity, and
 * check what the stubbed native library logs under the tag gl2jni, which engine() reads back in
 * order. Every activity test calls start(), which adds a shadow accelerometer before setup so the
 * activity has a sensor to listen to. The GL tests call GameRenderer and ConfigChooser directly,
 * with null GL objects and FakeEgl, because the host has no EGL. File, sound, key and sensor
 * results are checked through GL2JNIActivity's static methods.
 */
package com.telneza.SimpleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telneza.SoccerStealers.goodteam3.YoujuActivity;

import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The engine-facing jobs of the activity that YoujuActivity starts, and its GL parts as the GL thread calls them. */
@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest {
	/**
	 * A shadow sensor of accelerometer type. Events sent for it reach whatever listener the
	 * activity registered.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * The shadow of the application's SensorManager, used to add the sensor, count listeners and
	 * send events.
	 */
	private final ShadowSensorManager sensors = shadowOf(
			(SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));

	/**
	 * Messages come in the order they were logged, so tests can check call order as well as
	 * presence.
	 */
	private static List<String> engine() {
		return ShadowLog.getLogsForTag("gl2jni").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * The sensor is added before setup runs create, start and resume, so the activity finds it.
	 */
	private ActivityController<YoujuActivity> start() {
		sensors.addSensor(accelerometer);
		return Robolectric.buildActivity(YoujuActivity.class).setup();
	}

	/** An EGL config given as red, green, blue, alpha, depth and stencil sizes. */
	static class EglConfig extends EGLConfig {
		/**
		 * Indexed in the order of FakeEgl.SIZES.
		 */
		final int[] sizes;

		EglConfig(int... sizes) {
			this.sizes = sizes;
		}
	}

	/**
	 * EGL as the GL thread would give it, offering these configs. A class of its own rather than a Proxy: EGL10's
	 * constants load the native EGL library, which the host lacks, and a Proxy initializes EGL10.
	 */
	static class FakeEgl implements EGL10 {
		/**
		 * An attribute's position here picks its entry in EglConfig.sizes. Any other attribute
		 * gives -1 and an out-of-bounds error.
		 */
		private static final List<Integer> SIZES = List.of(EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE,
				EGL_DEPTH_SIZE, EGL_STENCIL_SIZE);
		private final EglConfig[] configs;

		FakeEgl(EglConfig... configs) {
			this.configs = configs;
		}

		/**
		 * Ignores spec and offers every config. A call with found null only reports the count, and
		 * found has to hold them all.
		 */
		public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] found, int size, int[] count) {
			if (found != null) {
				System.arraycopy(configs, 0, found, 0, configs.length);
			}
			count[0] = configs.length;
			return true;
		}

		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
			value[0] = ((EglConfig) config).sizes[SIZES.indexOf(attribute)];
			return true;
		}

		/**
		 * The remaining calls do nothing and return false, null or EGL_SUCCESS.
		 */
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attributes) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attributes) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attributes) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attributes) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] found, int size, int[] count) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int readdraw) { return null; }
		public EGLDisplay eglGetDisplay(Object display) { return null; }
		public int eglGetError() { return EGL_SUCCESS; }
		public boolean eglInitialize(EGLDisplay d, int[] version) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return false; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return false; }
		public String eglQueryString(EGLDisplay d, int name) { return null; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int engine, Object bindTarget) { return false; }
	}

	@Test
	public void theRendererResizesThenInitsOnceStepsAndResetsARecreatedSurface() {
		GameRenderer renderer = new GameRenderer();
		// The first creation makes no engine call. Init comes only once, after the first Resize
		// and before the first Step.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		// A second creation calls ResetGL, and the resize after it is not followed by another
		// Init.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);

		assertEquals(List.of("Resize 800 480", "Init", "Step", "ResetGL", "Resize 480 800"), engine());
	}

	@Test
	public void theChooserTakesTheFirstExact565ConfigWithEnoughDepth() {
		// Only configs of exactly 5, 6, 5 with alpha 0 qualify. The second config, depth 8 and no
		// stencil, is passed over, so wanted is returned before the later depth-16 one is reached.
		EglConfig wanted = new EglConfig(5, 6, 5, 0, 24, 8);
		EGL10 egl = new FakeEgl(new EglConfig(8, 8, 8, 8, 24, 8), new EglConfig(5, 6, 5, 0, 8, 0), wanted,
				new EglConfig(5, 6, 5, 0, 16, 0));
		assertSame(wanted, new ConfigChooser().chooseConfig(egl, null));

		// Alpha 8 is not an exact match, so nothing qualifies and the result is null.
		assertNull(new ConfigChooser().chooseConfig(new FakeEgl(new EglConfig(5, 6, 5, 8, 16, 0)), null));
		// With no config offered at all, the chooser throws instead of returning null.
		assertThrows(IllegalArgumentException.class, () -> new ConfigChooser().chooseConfig(new FakeEgl(), null));
	}

	@Test
	public void aTouchReachesTheEngineAsOneEvent() {
		// The game's view is the content's first child.
		ViewGroup content = start().get().findViewById(android.R.id.content);

		// ACTION_MOVE is 2. The engine gets the position unchanged, and dispatch reports the event
		// consumed.
		assertTrue(content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12f, 34f, 0)));
		assertTrue(engine().contains("onEvent 2 12.0 34.0"));
	}

	@Test
	public void pauseStopsTheEngineSensorAndSoundsAndResumeRestartsThem() {
		ActivityController<YoujuActivity> game = start();
		assertEquals(1, sensors.getListeners().size());
		// Started first so that pause has a playing sound to stop.
		int sound = GL2JNIActivity.PlaySound(8000, 0, new byte[8000]);

		// Pause unregisters the sensor listener, stops sounds and logs Pause to the engine.
		game.pause();
		assertTrue(sensors.getListeners().isEmpty());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, GL2JNIActivity.getSoundState(sound));

		game.resume();
		assertEquals(1, sensors.getListeners().size());
		assertEquals(List.of("Resume", "Pause", "Resume"), engine());
	}

	@Test
	public void accelerationsArriveInGKeepingTheLatestTenTriples() {
		start();
		// Event i has x = i g, y = 0, z = -1 g and timestamp i.
		for (int i = 1; i <= 11; i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { i * 9.80665f, 0f, -9.80665f }).setTimestamp(i).build());
		}

		// Values come divided by standard gravity. With 11 events and room for 10, event 1 is
		// gone, so g[0] is event 2's x = 2, and g[27], the last triple's x, is 11.
		float[] g = GL2JNIActivity.GetAccelerator();
		assertEquals(30, g.length);
		assertEquals(2f, g[0], 1e-5f);
		assertEquals(-1f, g[2], 1e-5f);
		assertEquals(11f, g[27], 1e-5f);
		// Reading drains the buffer, so an immediate second read is empty.
		assertEquals(0, GL2JNIActivity.GetAccelerator().length);
	}

	@Test
	public void engineFilesAreWrittenAppendedAndReadAtAnyOffset() {
		start();
		// Mode 1 opens for writing with a negative handle, mode 2 appends (-2 here), and mode 0
		// reads with a positive handle.
		int out = GL2JNIActivity.OpenFile("save.dat", 1);
		assertEquals(-1, out);
		assertEquals(6, GL2JNIActivity.WriteFile(out, 0, "abcdef".getBytes()));
		// The offset is a file position: XY overwrites cd, giving abXYef, and the count written is
		// returned.
		assertEquals(2, GL2JNIActivity.WriteFile(out, 2, "XY".getBytes()));
		int appended = GL2JNIActivity.OpenFile("save.dat", 2);
		assertEquals(-2, appended);
		// On the append handle, offset 0 lands at the end, giving abXYefgh. Its size of 8 is
		// visible before close.
		assertEquals(2, GL2JNIActivity.WriteFile(appended, 0, "gh".getBytes()));
		assertEquals(8, GL2JNIActivity.getFileSize(appended));
		assertTrue(GL2JNIActivity.CloseFile(out));
		assertTrue(GL2JNIActivity.CloseFile(appended));

		int in = GL2JNIActivity.OpenFile("save.dat", 0);
		assertEquals(1, in);
		assertEquals(8, GL2JNIActivity.getFileSize(in));
		byte[] two = new byte[2];
		// ReadFile takes handle, offset, length and buffer, and returns the bytes read. In
		// abXYefgh, offset 4 gives ef, 1 gives bX and 6 gives gh.
		assertEquals(2, GL2JNIActivity.ReadFile(in, 4, 2, two));
		assertEquals("ef", new String(two));
		assertEquals(2, GL2JNIActivity.ReadFile(in, 1, 2, two));
		assertEquals("bX", new String(two));
		assertEquals(2, GL2JNIActivity.ReadFile(in, 6, 2, two));
		assertEquals("gh", new String(two));
		assertTrue(GL2JNIActivity.CloseFile(in));

		// Opening for writing again truncates the file to 0 bytes.
		int truncated = GL2JNIActivity.OpenFile("save.dat", 1);
		assertEquals(0, GL2JNIActivity.getFileSize(truncated));
		assertTrue(GL2JNIActivity.CloseFile(truncated));
	}

	@Test
	public void missingFilesAndUnknownHandlesGiveErrorValues() {
		start();
		// A read open of a missing file returns 0, which is also one of the unknown handles below.
		assertEquals(0, GL2JNIActivity.OpenFile("missing.dat", 0));
		// Unknown handles, whether zero, positive or negative, give size -1, 0 bytes read or
		// written, and false on close.
		for (int handle : new int[] { 0, 7, -7 }) {
			assertEquals(-1, GL2JNIActivity.getFileSize(handle));
			assertEquals(0, GL2JNIActivity.ReadFile(handle, 0, 1, new byte[1]));
			assertEquals(0, GL2JNIActivity.WriteFile(handle, 0, new byte[1]));
			assertFalse(GL2JNIActivity.CloseFile(handle));
		}
	}

	@Test
	public void soundsPlayWithCountingIdsUntilStoppedOrExpired() {
		start();
		// PlaySound takes a sample rate, a second argument and the data, and returns an id one
		// above the previous sound's.
		int first = GL2JNIActivity.PlaySound(8000, 1, new byte[1600]);
		int second = GL2JNIActivity.PlaySound(8000, 3, new byte[1600]);
		assertEquals(first + 1, second);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, GL2JNIActivity.getSoundState(first));
		// This call, with 4 and only 16 bytes, is refused with -1.
		assertEquals(-1, GL2JNIActivity.PlaySound(8000, 4, new byte[16]));

		assertTrue(GL2JNIActivity.stopSound(first));
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, GL2JNIActivity.getSoundState(first));

		// soundEntries is reached directly so that the entry's startTime can be moved back.
		SoundEntry entry = GL2JNIActivity.soundEntries.stream()
				.filter(e -> e.id == second).findFirst().get();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, GL2JNIActivity.getSoundState(second));
		// Its 1 s estimate and the second of grace have passed.
		entry.startTime -= 3000;
		// Once startTime is three seconds back, the sound reads as stopped and its track is
		// released, which AudioTrack reports as STATE_UNINITIALIZED.
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, GL2JNIActivity.getSoundState(second));
		assertEquals(AudioTrack.STATE_UNINITIALIZED, entry.track.getState());
	}

	@Test
	public void homeAndBackPressesAreEachReportedOnce() {
		ActivityController<YoujuActivity> game = start();
		// userLeaving stands for a Home press. The first read clears the flag.
		game.userLeaving();
		assertTrue(GL2JNIActivity.GetandResetHomeKey());
		assertFalse(GL2JNIActivity.GetandResetHomeKey());

		// A full Back press is reported to the engine and does not finish the activity.
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(GL2JNIActivity.GetandResetBackKey());
		assertFalse(GL2JNIActivity.GetandResetBackKey());
		assertFalse(game.get().isFinishing());
	}

	@Test
	public void helpersGiveTheStoragePathOpenLinksAndQuit() {
		YoujuActivity game = start().get();
		// The path is empty while storage is unmounted, and the storage root's absolute path once
		// it is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", GL2JNIActivity.getExternalPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), GL2JNIActivity.getExternalPath());

		// openLink starts an ACTION_VIEW activity for the URI.
		GL2JNIActivity.openLink("https://example.com/news");
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("https://example.com/news"), browse.getData());

		// QuitGame kills the app's own process.
		GL2JNIActivity.QuitGame();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
