/*
 * Robolectric tests checking that inserting or updating an alarm row through the content resolver
 * fills the shadow AlarmManager with the expected entries. Each alarm gets a receiver start/stop
 * pair two seconds either side of the alarm time, the ringing service one second before, and the
 * profile service seven minutes before. Switching the alarm off removes all four. The tests query
 * the scheduled alarms straight after each insert or update, so they expect the scheduling to have
 * happened by the time the content resolver call returns.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.utils.AlarmManagerHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {

  @Before
  public void fresh() {
    // Shared reset from AlarmListTest, run before each test method so alarms scheduled by one test
    // are not found by the next.
    AlarmListTest.resetStatics();
  }

  static AlarmManager am() {
    return (AlarmManager) AlarmListTest.app().getSystemService(Context.ALARM_SERVICE);
  }

  /** The scheduled alarm whose intent has this target class and action. */
  static ScheduledAlarm find(Class<?> target, String action) {
    // Returns the first scheduled alarm whose saved intent targets the class and carries the
    // action, or null when there is none. The off-test uses that null to prove cancellation. Every
    // scheduled intent is read through getComponent, so each is expected to name an explicit
    // component.
    for (ScheduledAlarm a : shadowOf(am()).getScheduledAlarms()) {
      Intent i = shadowOf(a.operation).getSavedIntent();
      if (i.getComponent().getClassName().equals(target.getName()) && action.equals(i.getAction())) return a;
    }
    return null;
  }

  static String hhmm(Calendar t) {
    // Builds the "HH:MM:0" string that insertAlarm takes, e.g. 9:05 gives "09:05:0"; seconds are
    // written as a single 0.
    return String.format("%02d:%02d:0", t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE));
  }

  @Test
  public void insertArmsReceiverServiceAndProfileServiceAroundTheAlarmTime() {
    Calendar t = Calendar.getInstance();
    t.add(Calendar.HOUR_OF_DAY, 2);
    // Seconds and millis are zeroed because the stored time has minute precision; otherwise the
    // exact trigger comparisons below would be off by up to a minute.
    t.set(Calendar.SECOND, 0);
    t.set(Calendar.MILLISECOND, 0);
    int id = AlarmListTest.insertAlarm("Work", hhmm(t));
    long at = t.getTimeInMillis();

    ScheduledAlarm start = find(MyBroadcastReceiver.class, "startAlarm");
    // Offsets from the alarm time: receiver start 2000 ms before, stop 2000 ms after, service 1000
    // ms before, profile service 7 * 60 * 1000 = 420000 ms before.
    assertEquals(at - 2000, start.getTriggerAtMs());
    assertNotNull("shown as the next alarm clock", start.getAlarmClockInfo());
    assertEquals(at + 2000, find(MyBroadcastReceiver.class, "stopAlarm").getTriggerAtMs());
    ScheduledAlarm service = find(AlarmService.class, "zalvolin.android.zalarm.action.START");
    assertEquals(at - 1000, service.getTriggerAtMs());
    // The service intent carries the alarm's row id under "_id".
    assertEquals(id, shadowOf(service.operation).getSavedIntent().getIntExtra("_id", -1));
    assertEquals(at - 7 * 60 * 1000, find(ProfileService.class, "zalvolin.android.zalarm.action.START").getTriggerAtMs());

    // the receiver keeps the device awake from startAlarm to stopAlarm
    AlarmListTest.app().sendBroadcast(shadowOf(start.operation).getSavedIntent());
    // Delivers the queued broadcast so the receiver runs before the wake lock is inspected.
    ShadowLooper.idleMainLooper();
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    assertTrue(lock.isHeld());
    AlarmListTest.app().sendBroadcast(shadowOf(find(MyBroadcastReceiver.class, "stopAlarm").operation).getSavedIntent());
    ShadowLooper.idleMainLooper();
    assertFalse(lock.isHeld());

    // a silent activation, as the voice note makes, keeps the delay it is given plus the clock's second
    AlarmManagerHelper.getInstance(AlarmListTest.app()).setAlarmActiveSilently(id, true, 600, true);
    // Adding 1000 undoes the service's one-second lead, so late is measured from the alarm time.
    // The window of 600000 to 659999 ms leaves room for the current clock second added to the
    // given delay.
    long late = find(AlarmService.class, "zalvolin.android.zalarm.action.START").getTriggerAtMs() + 1000 - at;
    assertTrue(late + " ms late", late >= 600000 && late < 660000);
  }

  @Test
  public void pastTimeGoesToTomorrowRepetitionToTheNextChosenDayAndOffCancels() {
    Calendar past = Calendar.getInstance();
    // A minute in the past cannot ring today, so the expected trigger is the same time tomorrow.
    past.add(Calendar.MINUTE, -1);
    past.set(Calendar.SECOND, 0);
    past.set(Calendar.MILLISECOND, 0);
    int id = AlarmListTest.insertAlarm("Late", hhmm(past));
    past.add(Calendar.DAY_OF_YEAR, 1);
    assertEquals(past.getTimeInMillis() - 1000, find(AlarmService.class, "zalvolin.android.zalarm.action.START").getTriggerAtMs());

    // repeat only on the weekday three days ahead (day1 = Monday ... day7 = Sunday)
    Calendar in3 = (Calendar) past.clone();
    // past is already tomorrow, so two more days puts in3 three days from today.
    in3.add(Calendar.DAY_OF_YEAR, 2);
    ContentValues rep = new ContentValues();
    int dow = in3.get(Calendar.DAY_OF_WEEK);
    // Maps the app's day1 (Monday) to day7 (Sunday) onto Calendar's Sunday = 1 numbering through d
    // % 7 + 1. For example, with in3 on a Wednesday (DAY_OF_WEEK 4), only day3 gets 1, since 3 % 7
    // + 1 = 4.
    for (int d = 1; d <= 7; d++) rep.put("day" + d, (d % 7 + 1) == dow ? 1 : 0);
    Uri r = AlarmListTest.app().getContentResolver().insert(RepetitionContract.CONTENT_URI, rep);
    ContentValues upd = new ContentValues();
    // The new repetition row's id is the last segment of the Uri that insert returns.
    upd.put("id_repetition", Integer.parseInt(r.getLastPathSegment()));
    upd.put("active", 1);
    // Updating the alarm row is what makes the scheduler recompute. The expected trigger is now
    // the chosen weekday, not tomorrow.
    AlarmListTest.app().getContentResolver().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + id), upd, null, null);
    assertEquals(in3.getTimeInMillis() - 1000, find(AlarmService.class, "zalvolin.android.zalarm.action.START").getTriggerAtMs());

    ContentValues off = new ContentValues();
    off.put("active", 0);
    // With active set to 0, every entry found above must be gone.
    AlarmListTest.app().getContentResolver().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + id), off, null, null);
    assertEquals(null, find(AlarmService.class, "zalvolin.android.zalarm.action.START"));
    assertEquals(null, find(MyBroadcastReceiver.class, "startAlarm"));
    assertEquals(null, find(MyBroadcastReceiver.class, "stopAlarm"));
    assertEquals("no pre-alarm chain for an alarm that is off", null, find(ProfileService.class, "zalvolin.android.zalarm.action.START"));
    // Switching off also records a service start; the test only checks that one was made.
    Intent stop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
    assertNotNull(stop);
  }
}
