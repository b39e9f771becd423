/*
 * Accelerometer listener that reports shakes to one callback. A caller registers it with a
 * SensorManager and sets the callback. Each reading is then judged on its own, with no state kept
 * between readings.
 */
package com.peldalio.crystalball;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns accelerometer readings into shakes. A reading counts as a shake when its total
 * acceleration is well above gravity, so holding the phone still or moving it gently does not.
 */
public class ShakeDetector implements SensorEventListener {
	/** Total acceleration, in multiples of gravity, that a jolt must pass. */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.5F;
	private OnShakeListener mListener;

	public interface OnShakeListener {
		public void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	/**
	 * Accuracy changes are ignored; only the readings themselves matter.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// This is the length of the acceleration vector in units of gravity. A phone lying still
		// reads about 9.81 on one axis, which gives about 1.0. A reading of (0, 0, 30) gives about
		// 3.06.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// Every reading above 2.5 g calls the listener again, so one hard shake can call it
		// several times. Without a listener, readings are dropped.
		if (gForce > SHAKE_THRESHOLD_GRAVITY && mListener != null) {
			mListener.onShake();
		}
	}
}
