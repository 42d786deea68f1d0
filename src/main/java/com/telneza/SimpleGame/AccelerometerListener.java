/*
 * Buffers recent accelerometer readings, scaled to units of standard gravity, for the game to pull
 * in batches. Sensor callbacks append and drainAccelerations takes and clears, both under this
 * object's lock.
 */
package com.telneza.SimpleGame;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

final class AccelerometerListener implements SensorEventListener {
	final GL2JNIActivity activity;
	private ArrayList<Float> samples;
	private float[] orientation;

	public AccelerometerListener(GL2JNIActivity activity) {
		this.activity = activity;
		samples = new ArrayList<Float>();
		orientation = new float[3];
	}

	/**
	 * Returns the buffered values as flat x,y,z triples, oldest first, and empties the buffer; an
	 * empty buffer gives a zero-length array.
	 */
	public final float[] drainAccelerations() {
		synchronized (this) {

			Float values[] = new Float[samples.size()];
			samples.toArray(values);
			float fl[] = new float[samples.size()];

			for (int i = 0; i < samples.size(); i++) {
				fl[i] = values[i];
			}

			samples.clear();
			return fl;
		}
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// ignore
	}

	public final void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				for (int i = 0; i < 3; i++) {
					orientation[i] = event.values[i];
				}
			}

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// just fill up an array which contains the accel data
				for (int i = 0; i < 3; i++) {
					// Dividing by STANDARD_GRAVITY makes a device at rest read about 1.0 on the
					// axis facing down.
					samples.add(event.values[i] / SensorManager.STANDARD_GRAVITY);
				}

				// Caps the buffer at ten triples: the eleventh reading brings it to 33 values, and
				// the oldest triple is dropped to get back to 30.
				if (samples.size() > 30) {
					samples.remove(0);
					samples.remove(0);
					samples.remove(0);
				}
				return;
			}
		}
	}
}
