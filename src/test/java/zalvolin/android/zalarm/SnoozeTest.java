/*
 * Checks snoozing a ringing alarm in four ways: the button with the alarm's fixed snooze, a limit
 * before stop is offered, the notification's snooze action, and minutes chosen in a picker dialog.
 * Each test rings through RingTest.ring and then reads the next service wakeup from the shadow
 * AlarmManager. assertWakeup bounds that wakeup by clock readings taken around the action. pick
 * drives the number picker dialog that the screen opens.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SnoozeTest {

  @Test
  public void snoozeButtonSilencesAndReschedulesInFiveMinutes() {
    RingTest.Ringing r = RingTest.ring(null);
    // Read before the tap, so it is a lower bound for the snooze start.
    long before = System.currentTimeMillis();
    r.screen.snoozeButton.performClick();
    ShadowLooper.idleMainLooper();
    // A released tone leaves mediaPlayer null rather than merely paused.
    assertNull("the tone is released", r.service.get().mediaPlayer);
    assertEquals(View.GONE, r.screen.snoozeButton.getVisibility());
    // Snoozing hides the button but keeps the screen open.
    assertFalse(r.screen.isFinishing());
    ShadowAlarmManager.ScheduledAlarm next = RingTest.scheduledService(r.alarmId);
    assertWakeup(before, 300, next.triggerAtTime); // alarm snooze: 300 s
    // The rescheduled intent marks the next ring as a snoozed one.
    assertTrue(shadowOf(next.operation).getSavedIntent().getBooleanExtra("snoozed_alarm", false));
  }

  @Test
  public void stopIsOfferedOnlyOnceTheSnoozesAreUsed() {
    // With snooze_stop_max at 1, stop must not appear until one snooze has been used.
    RingTest.Ringing r = RingTest.ring(RingTest.row("snooze_stop_max", 1));
    assertEquals(View.GONE, r.screen.stopButton.getVisibility());
    assertEquals("snooze only", 1, shadowOf(r.service.get()).getLastForegroundNotification().actions.length);

    r.screen.snoozeButton.performClick();
    ShadowLooper.idleMainLooper();
    // The intent for the next ring carries the limit forward, so the service can tell stop is now
    // allowed.
    Intent again = shadowOf(RingTest.scheduledService(r.alarmId).operation).getSavedIntent();
    assertEquals(1, again.getIntExtra("snooze_stop_max", 0));
    // Feeds the snoozed intent back to the same service as a new start command (flags 0, start id
    // 2), as happens when the snooze wakeup fires.
    r.service.withIntent(again).startCommand(0, 2);
    ShadowLooper.idleMainLooper();
    assertEquals(View.VISIBLE, r.screen.stopButton.getVisibility());
    // The rebuilt foreground notification now holds two actions instead of one.
    assertEquals("snooze and stop", 2, shadowOf(r.service.get()).getLastForegroundNotification().actions.length);
  }

  @Test
  public void notificationSnoozeActionSnoozesTheOpenScreen() {
    RingTest.Ringing r = RingTest.ring(null);
    android.app.Notification n = shadowOf(r.service.get()).getLastForegroundNotification();
    // actions[0] is the snooze action; its pending intent is unwrapped to read the action string.
    Intent action = shadowOf(n.actions[0].actionIntent).getSavedIntent();
    assertEquals("snooze", action.getAction());
    // the system pauses the single-top screen, hands it the intent and resumes it
    r.screenController.pause().newIntent(action).resume();
    ShadowLooper.idleMainLooper();
    assertEquals(View.GONE, r.screen.snoozeButton.getVisibility());
    assertNull(r.service.get().mediaPlayer);
  }

  /**
   * The service wakeup is set one second before the snoozed time, which is rounded down to the second:
   * it lies between the times taken just before the snoozing tap and just after it was confirmed.
   */
  static void assertWakeup(long before, int seconds, long wakeup) {
    // Worked example for 300 s: the wakeup must be at least before + 298000 ms and at most after +
    // 299000 ms. Rounding down loses under a second and the wakeup is set one more second early,
    // so the lower bound subtracts two seconds.
    long after = System.currentTimeMillis();
    assertTrue(wakeup + " not in " + before + ".." + after, wakeup >= before + (seconds - 2) * 1000L && wakeup <= after + (seconds - 1) * 1000L);
  }

  /** Picks the minutes in the snooze picker the screen shows and confirms. */
  static void pick(int minutes) {
    // The dialog opened by the preceding tap is the latest one shown.
    android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    ((zalvolin.android.zalarm.ui.numberpicker.NumberPicker) picker.findViewById(R.id.num_picker)).setValue(minutes);
    picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling lets the confirmed snooze release the tone and schedule the wakeup before the caller
    // checks them.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void snoozeMinutesAreAskedOnLongPressOrWhenTheAlarmHasNoFixedSnooze() {
    RingTest.Ringing r = RingTest.ring(null);
    // A long press asks for minutes even though this alarm has a fixed 300 s snooze.
    r.screen.snoozeButton.performLongClick();
    // Taken after the long press, because the snooze counts from confirmation, not from opening
    // the picker.
    long before = System.currentTimeMillis();
    pick(10);
    assertWakeup(before, 600, RingTest.scheduledService(r.alarmId).triggerAtTime);

    // A snooze of -1 means no fixed value, so a plain tap opens the picker instead of snoozing.
    r = RingTest.ring(null, RingTest.row("snooze", -1));
    r.screen.snoozeButton.performClick();
    ShadowLooper.idleMainLooper();
    // The tone keeps playing until minutes are picked; only confirming snoozes.
    assertTrue("not snoozed yet", r.service.get().mediaPlayer.isPlaying());
    before = System.currentTimeMillis();
    pick(2);
    assertNull(r.service.get().mediaPlayer);
    // 2 minutes become 120 s; the tone is released only once they are confirmed.
    assertWakeup(before, 120, RingTest.scheduledService(r.alarmId).triggerAtTime);
  }
}
