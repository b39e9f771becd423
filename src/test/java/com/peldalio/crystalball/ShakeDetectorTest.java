/*
 * Feeds single readings straight into a new ShakeDetector and counts callbacks, checking that only
 * readings above 2.5 g count.
 */
package com.peldalio.crystalball;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    private final ShakeDetector detector = new ShakeDetector();
    private int shakes;

    private void reading(float x, float y, float z) {
        detector.onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] { x, y, z }).build());
    }

    @Test
    public void onlyAClearJoltCountsAsAShake() {
        // The lambda counts every callback, so the final count equals the number of readings over
        // the threshold.
        detector.setOnShakeListener(() -> shakes++);
        reading(0f, 0f, 9.81f);    // lying still
        reading(9.81f, 0f, 0f);    // held on its side
        // This is sqrt(384.16 + 96.24), about 21.9, which is about 2.24 g and still under 2.5.
        reading(0f, 19.6f, 9.81f); // a firm move, about 2.2 g
        assertEquals(0, shakes);
        reading(0f, 0f, 30f);      // a jolt, about 3 g
        // This is sqrt(400 + 400 + 96.24), about 29.9, which is about 3.05 g and is the second
        // shake.
        reading(-20f, 20f, 9.81f);
        assertEquals(2, shakes);
    }
}
