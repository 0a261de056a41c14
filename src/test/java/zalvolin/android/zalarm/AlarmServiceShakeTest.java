/*
 * Tests that shaking the device acts on a ringing alarm and that the shake detector's sensor
 * listener is removed when the alarm ends. shake feeds six strong x-axis accelerometer readings to
 * the shadow SensorManager. ringShaken rings an alarm set to react to two shakes. One test shakes
 * until the alarm stops. The other switches the alarm off through the provider and hands the
 * resulting STOP intent to the service.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import zalvolin.android.zalarm.model.AlarmTable;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceShakeTest {

  /**
   * Event timestamp in nanoseconds. It is static so successive shake calls keep increasing it
   * instead of restarting from zero.
   */
  static long t;

  static void shake(SensorManager sm) {
    Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Six events 100 000 000 ns (100 ms) apart, so one call spans 500 ms from the first event to
    // the last.
    for (int i = 0; i < 6; i++, t += 100000000L)
      shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
          .setSensor(acc).setValues(new float[] {20, 0, 0}).setTimestamp(t).build());
    ShadowLooper.idleMainLooper();
  }

  static SensorManager accelerometer() {
    SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    // The shadow has no accelerometer until one is added. Without it getDefaultSensor returns
    // null.
    shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    return sm;
  }

  /** Rings an alarm that two shakes snooze (function 0) or stop (1). */
  static RingTest.Ringing ringShaken(int function) {
    return RingTest.ring(RingTest.row("shake_enabled", 1, "shake_number", 2, "shake_func", function,
        "snooze_stop_max", 0));
  }

  @Test
  public void shakingTwiceStopsTheAlarm() {
    SensorManager sm = accelerometer();
    RingTest.Ringing r = ringShaken(1);
    shake(sm);
    // One burst is not enough: the screen stays open after the first and finishes only after the
    // second, matching shake_number 2.
    assertFalse(r.screen.isFinishing());
    shake(sm);
    assertTrue(r.screen.isFinishing());
    assertEquals(0, r.active());
    assertTrue("the detector is released", shadowOf(sm).getListeners().isEmpty());
  }

  @Test
  public void switchingTheRingingAlarmOffReleasesTheDetector() {
    SensorManager sm = accelerometer();
    RingTest.Ringing r = ringShaken(0);
    assertFalse(shadowOf(sm).getListeners().isEmpty());
    ContentValues off = new ContentValues();
    off.put("active", 0);
    RuntimeEnvironment.getApplication().getContentResolver().update(
        ContentUris.withAppendedId(AlarmTable.CONTENT_URI, r.alarmId), off, null, null);
    Intent stop;
    // Skips any other queued service starts until AlarmService's STOP is found.
    do stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    while (!stop.getComponent().getClassName().equals(AlarmService.class.getName())
        || !"zalvolin.android.zalarm.action.STOP".equals(stop.getAction()));
    // Robolectric records started services without running them, so the STOP intent is delivered
    // by hand with flags 0 and start id 2.
    r.service.withIntent(stop).startCommand(0, 2);
    ShadowLooper.idleMainLooper();
    assertTrue("a shake can no longer snooze the closed alarm", shadowOf(sm).getListeners().isEmpty());
  }
}
