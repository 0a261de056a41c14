// Stand-in for the shake-detection library com.shake (no registry serves it): detects shakes on the accelerometer.
package com.shake.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * Keeps the accelerometer samples of the last half second and reports a shake when at least
 * three quarters of them, and no fewer than four, are accelerating beyond the threshold.
 */
public class ShakeDetector implements SensorEventListener {

    private static final long WINDOW_NANOS = 500000000L;
    private static final int MIN_SAMPLES = 4;
    /** squared acceleration, in m/s^2, above which a sample counts as accelerating */
    private static final float THRESHOLD_SQUARED = 13f * 13f;

    private final ShakeCallback callback;
    private final ArrayDeque<long[]> samples = new ArrayDeque<long[]>();
    private int accelerating;
    private SensorManager sensorManager;

    public ShakeDetector(ShakeCallback callback) {
        this.callback = callback;
    }

    /** Starts listening; returns false when the device has no accelerometer. */
    public boolean start(SensorManager sensorManager) {
        if (this.sensorManager != null) return true;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) return false;
        this.sensorManager = sensorManager;
        return sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager == null) return;
        sensorManager.unregisterListener(this);
        sensorManager = null;
        samples.clear();
        accelerating = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long isAccelerating = x * x + y * y + z * z > THRESHOLD_SQUARED ? 1 : 0;
        samples.addLast(new long[]{event.timestamp, isAccelerating});
        accelerating += isAccelerating;
        while (samples.size() >= MIN_SAMPLES && event.timestamp - samples.peekFirst()[0] > WINDOW_NANOS) {
            accelerating -= samples.removeFirst()[1];
        }
        if (samples.size() >= MIN_SAMPLES && accelerating >= samples.size() * 3 / 4
                && samples.peekLast()[0] - samples.peekFirst()[0] >= WINDOW_NANOS / 2) {
            samples.clear();
            accelerating = 0;
            callback.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
