/*
 * Hosts the game view and offers static services that the native side calls: file access,
 * AudioTrack sound, accelerometer samples, the locale and polled back and home key flags. The
 * helpers for files, sensors, keys, locale and links reach the activity through a static field set
 * in onCreate, so they need onCreate to have run. Files are tracked by integer handles in two
 * static maps, positive for reads and negative for writes. Each sound stays in a shared list until
 * its estimated length has passed or the activity pauses; then its track is stopped and released.
 */
package com.telneza.SimpleGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class GL2JNIActivity extends Activity {
	private static String TAG = "GL2JNIActivity";
	public static GL2JNIActivity instance = null;
	private static GL2JNIActivity activity = null;

	/**
	 * Read handles use keys 1 and up and write handles use -1 and down, so the sign of a handle
	 * picks the map.
	 */
	static HashMap<Integer, ReadHandle> readHandles = new HashMap<Integer, ReadHandle>();
	static HashMap<Integer, WriteHandle> writeHandles = new HashMap<Integer, WriteHandle>();
	static LinkedList<SoundEntry> soundEntries = new LinkedList<SoundEntry>();
	static int nextTrackId = 0;

	public boolean backKeyPressed = false;
	public boolean homeKeyPressed = false;

	GameView view;

	// Accelerometer fields
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private AccelerometerListener accelerometerListener;

	private String localeLang;

	public static String GetLocaleLang() {
		return activity.localeLang;
	}

	public static float[] GetAccelerator() {
		return activity.accelerometerListener.drainAccelerations();
	}

	/**
	 * Each of these two getters returns its flag and clears it, so one press is reported to one
	 * poll only.
	 */
	public static boolean GetandResetHomeKey() {
		boolean ret = activity.homeKeyPressed;
		activity.homeKeyPressed = false;
		return ret;
	}

	public static boolean GetandResetBackKey() {
		boolean ret = activity.backKeyPressed;
		activity.backKeyPressed = false;
		return ret;
	}

	public static void QuitGame() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Mode 0 reads, trying the app's assets first and then its internal files directory. Any other
	 * mode writes in the internal files directory; mode 2 appends and the rest truncate. Returns a
	 * positive read handle, a negative write handle, or 0 when opening fails.
	 */
	public static int OpenFile(String path, int mode) {
		int result = 0;
		if (mode == 0) {
			try {
				InputStream r = openFileInternal(path);
				if (r != null) {
					result = addNewReadFileEntry(r, path);
				}
			} catch (IOException x) {
				Log.e(TAG, "addNewReadFileEntry Failed " + path + "  " + x.getMessage());
			}
		} else {
			boolean append = false;
			if (mode == 2) {
				append = true;
			}
			try {
				result = addNewWriteFileEntry(new FileOutputStream(activity.getFilesDir() + "/" + path, append),
						path);
			} catch (IOException x) {
				Log.e(TAG, "can't Open FileOutputStream on internal storage" + path + x.getMessage());
			}
		}
		return result;
	}

	/**
	 * A read handle reports the byte count taken at open; a write handle reports the current file
	 * length from its channel. Handle 0 or an unknown handle gives -1.
	 */
	public static int getFileSize(int handle) {
		int result = -1;
		if (handle > 0) {
			try {
				ReadHandle h = readHandles.get(handle);
				if (h != null) {
					result = h.size;
				} else {
					throw new IOException("Wrong handler index");
				}
			} catch (IOException x) {
				Log.e(TAG, "can't get file size " + x.getMessage());
			}
		} else if (handle < 0) {
			try {
				WriteHandle h = writeHandles.get(handle);
				if (h != null) {
					result = (int) h.stream.getChannel().size();
				} else {
					throw new IOException("Wrong handler index");
				}
			} catch (IOException x) {
				Log.e(TAG, "can't get file size " + x.getMessage());
			}
		} else {
			Log.e(TAG, "can't get file size for handle == 0 ");
		}
		return result;
	}

	/**
	 * Reads up to len bytes at absolute offset into dst; returns the count, -1 at end of stream,
	 * or 0 on error. The position is size minus available: with size 100 and 40 available the
	 * stream is at 60. A request at 80 skips 20, while a request at 50 rewinds first.
	 */
	public static int ReadFile(int handle, int offset, int len, byte[] dst) {
		int ret = 0;
		try {
			ReadHandle h = readHandles.get(handle);
			if (h != null) {
				if (h.stream != null) {
					// Going back needs a rewind: reset returns to the mark set at open, or else
					// the file is reopened; either way the stream is at 0 and then skips to
					// offset.
					if (h.size - h.stream.available() > offset) {
						if (h.stream.markSupported()) {
							h.stream.reset();
						} else {
							h.stream.close();
							h.stream = openFileInternal(h.path);
							// If reopening fails, the handle keeps a null stream, so later reads
							// log a null read and return 0.
							if (h.stream == null) {
								return ret;
							}
						}
						h.stream.skip(offset);
					} else {
						int bytesToSkip = offset
								- (h.size - h.stream.available());
						if (bytesToSkip > 0) {
							h.stream.skip(bytesToSkip);
						}
					}
					ret = h.stream.read(dst, 0, len);
				} else {
					throw new IOException("null file read");
				}

			} else {
				throw new IOException("Wrong handler index");
			}
		} catch (IndexOutOfBoundsException iobex) {
			Log.e(TAG,
					"IndexOutOfBoundsException on read file "
							+ iobex.getMessage());
		} catch (IOException ex) {
			Log.e(TAG, "IOException on read file " + ex.getMessage());
		}
		return ret;
	}

	/**
	 * Closes the stream and frees the number for the next open of the same kind. Returns false if
	 * the handle is unknown or closing throws. Handle 0 is looked up in the write map and so
	 * always fails.
	 */
	public static boolean CloseFile(int handle) {
		try {
			if (handle > 0) {
				ReadHandle h = readHandles.get(handle);
				if (h != null) {
					if (h.stream != null) {
						h.stream.close();
					}
					readHandles.remove(handle);
				} else {
					throw new IOException("Wrong handler index");
				}
			} else {
				WriteHandle h = writeHandles.get(handle);
				if (h != null) {
					h.stream.close();
					writeHandles.remove(handle);
				} else {
					throw new IOException("Wrong handler index");
				}
			}
			Log.v(TAG, "close filehandle: " + Integer.toString(handle));
			return true;
		} catch (IOException ex) {
			Log.e(TAG, "IOException on close file " + ex.getMessage());
		}
		return false;
	}

	/**
	 * position is the absolute channel position the data is written at. Returns src.length on
	 * success and 0 on failure.
	 */
	public static int WriteFile(int handle, int position, byte[] src) {
		int result = 0;
		try {
			WriteHandle h = writeHandles.get(handle);
			if (h != null) {
				h.stream.getChannel().position(position);
				h.stream.write(src);
				// The full length is reported because FileOutputStream.write either writes the
				// whole array or throws.
				result = src.length;
			} else {
				throw new IOException("Wrong handler index");
			}
		} catch (IOException ex) {
			Log.e(TAG, "IOException on write file " + ex.getMessage());
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener is created here but registered only in onResume.
		view = new GameView(this.getApplication());
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		accelerometerListener = new AccelerometerListener(this);

		setContentView(view);
		activity = this;
		instance = this;

		localeLang = getResources().getConfiguration().locale.getLanguage();
	}

	@Override
	protected void onPause() {
		// Pausing the view pauses the native game first. Sensor updates then stop and every sound
		// is released, since force skips the time check.
		super.onPause();
		view.onPause();

		sensorManager.unregisterListener(accelerometerListener);
		releaseSoundRes(0, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();

		sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		// While the game is in front, the volume keys adjust the music stream that PlaySound uses;
		// onStop restores the default.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStop() {
		sensorManager.unregisterListener(accelerometerListener);
		super.onStop();
		setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
	}

	@Override
	public void onUserLeaveHint() {
		// Runs when the user leaves by choice, such as pressing Home; the flag stays set until
		// GetandResetHomeKey reads it.
		homeKeyPressed = true;
	}

	@Override
	public void onBackPressed() {
		// The flag is polled and cleared by GetandResetBackKey; the game decides what back does.
		backKeyPressed = true;
	}

	static void openLink(String url) {
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(browse);
	}

	/**
	 * Plays a PCM buffer as a static AudioTrack and returns an id for stopSound and getSoundState.
	 * Returns -1 for a format outside 0 to 3 or a track that fails to initialize. Expired sounds
	 * are released first.
	 */
	public static int PlaySound(int frameRate, int channelsAndType, byte[] data) {
		long curTime = new java.util.Date().getTime();
		releaseSoundRes(curTime, false);

		int encoding;
		int channels;

		switch (channelsAndType) {
		case 0: // 8 bit mono
			encoding = AudioFormat.ENCODING_PCM_8BIT;
			channels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			break;
		case 1: // 16 bit mono
			encoding = AudioFormat.ENCODING_PCM_16BIT;
			channels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			break;
		case 2: // 8 bit stereo
			encoding = AudioFormat.ENCODING_PCM_8BIT;
			channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			break;
		case 3: // 16 bit stereo
			encoding = AudioFormat.ENCODING_PCM_16BIT;
			channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			break;
		default:
			Log.e(TAG, "PlaySound Unknown format");
			return -1;
		}
		// In static mode the buffer holds the whole clip, so all data is written before play.
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
				frameRate, channels, encoding, data.length,
				AudioTrack.MODE_STATIC);

		Log.v(TAG, "Sound Track number " + Integer.toString(soundEntries.size()));
		track.write(data, 0, data.length);

		if (AudioTrack.STATE_INITIALIZED == track.getState()) {
			track.play();
		} else {
			track.release();
			return -1;
		}
		SoundEntry e = new SoundEntry();
		int channelCount = (channels == AudioFormat.CHANNEL_CONFIGURATION_STEREO) ? 2 : 1;
		int bytesPerSample = (encoding == AudioFormat.ENCODING_PCM_16BIT) ? 2 : 1;

		// Length in whole seconds plus one: 88200 bytes of 16-bit stereo at 22050 Hz gives
		// 88200/2/2/22050 = 1, stored as 2. The extra second covers what integer division drops.
		e.durationSeconds = 1 + data.length / channelCount / bytesPerSample / frameRate;
		e.startTime = curTime;
		e.track = track;
		e.id = nextTrackId;
		nextTrackId++;
		synchronized (soundEntries) {
			soundEntries.add(e);
		}
		return e.id;
	}

	/**
	 * Zeroing the start time makes the following cleanup treat the entry as long expired and
	 * release it. Always returns true, even for an unknown id.
	 */
	public static boolean stopSound(int aHandle) {
		SoundEntry e = findTrack(aHandle);

		if (e != null) {
			e.track.stop();
			e.startTime = 0;
			releaseSoundRes(new java.util.Date().getTime(), false);
		}
		return true;
	}

	/**
	 * With force set, every entry is stopped, released and removed. Otherwise only entries whose
	 * elapsed whole seconds exceed their estimate go: with an estimate of 2, a sound started 2.9 s
	 * ago stays and one at 3.0 s is released.
	 */
	private static void releaseSoundRes(long curTime, boolean force) {
		synchronized (soundEntries) {
			ListIterator<SoundEntry> it = soundEntries.listIterator();
			while (it.hasNext()) {
				SoundEntry entry = it.next();

				if (force || ((curTime - entry.startTime) / 1000 > entry.durationSeconds)) {
					entry.track.stop();
					entry.track.release();
					it.remove();
				}
			}
		}
	}

	/**
	 * Any id still in the list reports playing and any other id reports stopped, so the state
	 * comes from the length estimate, not the track.
	 */
	public static int getSoundState(int handle) {
		releaseSoundRes(new java.util.Date().getTime(), false);

		SoundEntry e = findTrack(handle);

		if (e == null) {
			return AudioTrack.PLAYSTATE_STOPPED;
		}
		return AudioTrack.PLAYSTATE_PLAYING;
	}

	private static SoundEntry findTrack(int aHandle) {
		synchronized (soundEntries) {
			ListIterator<SoundEntry> it = soundEntries.listIterator();
			for (; it.hasNext();) {
				SoundEntry e = it.next();
				if (e.id == aHandle) {
					return e;
				}
			}
		}
		return null;
	}

	public static String getExternalPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	/**
	 * Assets win over an internal-storage file with the same path; returns null when neither
	 * opens.
	 */
	private static InputStream openFileInternal(String path) {
		InputStream r = null;
		try {
			r = activity.getApplication().getAssets().open(path);
		} catch (IOException x) {
			Log.e(TAG, "can't OpenFile by AssetManager " + path + "  "
					+ x.getMessage());
			try {
				r = new FileInputStream(activity.getFilesDir() + "/" + path);
			} catch (FileNotFoundException ex) {
				Log.e(TAG, "can't OpenFile on internal storage " + path + "  "
						+ ex.getMessage());
			}
		}
		return r;
	}

	/**
	 * Takes the lowest free positive number. The size is available() at open, and marking with
	 * that limit lets ReadFile rewind with reset instead of reopening.
	 */
	private static int addNewReadFileEntry(InputStream s, String path)
			throws IOException {
		int n = 1;

		while (readHandles.containsKey(n)) {
			n++;
		}

		if (s.markSupported()) {
			s.mark(s.available());
		}
		ReadHandle rh = new ReadHandle(s, s.available(), path);

		readHandles.put(n, rh);
		Log.v(TAG, path + " open: " + Integer.toString(n));
		return n;
	}

	/**
	 * Takes the free negative number nearest zero, so write handles never share a key with read
	 * handles.
	 */
	private static int addNewWriteFileEntry(FileOutputStream s, String path) {
		int n = -1;

		while (writeHandles.containsKey(n)) {
			n--;
		}

		WriteHandle wh = new WriteHandle(s);

		writeHandles.put(n, wh);
		Log.v(TAG, path + " open: " + Integer.toString(n));
		return n;

	}
}
