/*
 * Rings alarms the way the platform would, then checks the service and the screen. ring() saves a
 * profile and an alarm an hour ahead through the provider, and finds the AlarmService wakeup that
 * saving scheduled. It starts the service from that wakeup's intent, binds the screen the service
 * launches to it, and returns both in a Ringing. The tests cover playback and the foreground
 * notification, re-registration after recreation, and falling back from a failing stream.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;

@RunWith(RobolectricTestRunner.class)
public class RingTest {

  /** An alarm ringing: the service started by its scheduled intent and the screen it opened, bound to it. */
  static class Ringing {
    ServiceController<AlarmService> service;
    AlarmActivityTabHost screen;
    ActivityController<AlarmActivityTabHost> screenController;
    /**
     * Id of the alarm row, used to find its wakeup and to read its state.
     */
    long alarmId;

    /** The alarm row's "active" column. */
    int active() {
      // The row is queried anew on each call, so the value reflects changes made since ringing.
      android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
          ContentUris.withAppendedId(AlarmTable.CONTENT_URI, alarmId), AlarmTable.ALL_COLUMNS, null, null, null);
      c.moveToFirst();
      int a = c.getInt(c.getColumnIndex("active"));
      c.close();
      return a;
    }
  }

  /** Columns of a profile or alarm row as name, value pairs. */
  static ContentValues row(Object... kv) {
    ContentValues p = new ContentValues();
    // Values are stored as strings, e.g. row("weather_enabled", 1) puts "1". Arguments must come
    // in pairs, or kv[i + 1] goes out of bounds. row() with no arguments gives an empty set.
    for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], String.valueOf(kv[i + 1]));
    return p;
  }

  /** The AlarmService wakeup AlarmManager holds for the alarm, or null. */
  static ShadowAlarmManager.ScheduledAlarm scheduledService(long alarmId) {
    ShadowAlarmManager.ScheduledAlarm found = null;
    for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      // Only service PendingIntents aimed at AlarmService with this alarm's _id extra match. If
      // several do, the last one scanned wins.
      if (a.operation != null && shadowOf(a.operation).isServiceIntent()
          && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(AlarmService.class.getName())
          && shadowOf(a.operation).getSavedIntent().getIntExtra("_id", 0) == alarmId)
        found = a;
    }
    return found;
  }

  /** Saves an alarm in an hour (with a profile when given), then rings it as AlarmManager would. */
  static Ringing ring(ContentValues profile) {
    return ring(profile, new ContentValues());
  }

  /** As ring(profile), with more columns for the alarm row. */
  static Ringing ring(ContentValues profile, ContentValues alarmColumns) {
    Application app = RuntimeEnvironment.getApplication();
    // the scheduling helper is a process-wide singleton; each test runs in a new application
    ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(RingTest.class.getClassLoader(),
        "zalvolin.android.zalarm.utils.ServiceHolder"), "serviceHelper", null);
    // A null profile means no profile row and id 0. An empty one, as row() gives, still inserts a
    // row with the column defaults.
    long profileId = profile == null ? 0
        : ContentUris.parseId(app.getContentResolver().insert(ProfileContract.CONTENT_URI, profile));
    ContentValues alarm = alarm(profileId, 1);
    // Caller columns are applied last, so they replace the defaults from alarm().
    if (alarmColumns != null) alarm.putAll(alarmColumns);
    // The inserted alarm must already be scheduled, which ring(long) asserts.
    return ring(ContentUris.parseId(app.getContentResolver().insert(AlarmTable.CONTENT_URI, alarm)));
  }

  /** An active alarm "Work" with this profile, the given hours from now, as the editor saves it. */
  static ContentValues alarm(long profileId, int hours) {
    Calendar at = Calendar.getInstance();
    at.add(Calendar.HOUR_OF_DAY, hours);
    ContentValues alarm = new ContentValues();
    alarm.put("label", "Work");
    // Seconds are written as "00" and the minute is not padded, e.g. at 14:05 plus one hour the
    // date is "15:5:00".
    alarm.put("date", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":00");
    alarm.put("active", 1);
    alarm.put("id_profile", profileId);
    alarm.put("id_repetition", 0);
    alarm.put("snooze", 300);
    alarm.put("volume", 5);
    alarm.put("vibration", 1);
    alarm.put("tone_default", "sample_beep.ogg");
    return alarm;
  }

  /** Rings the saved alarm as AlarmManager would. */
  static Ringing ring(long alarmId) {
    Application app = RuntimeEnvironment.getApplication();
    Ringing r = new Ringing();
    r.alarmId = alarmId;
    // Every data source reports a length of 60000 ms and no preparation delay, so prepared players
    // are ready at once.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));

    ShadowAlarmManager.ScheduledAlarm wakeup = scheduledService(r.alarmId);
    assertNotNull("the alarm service is scheduled", wakeup);
    Intent start = shadowOf(wakeup.operation).getSavedIntent();
    // Cleared so that a non-null value afterwards shows the screen registered during this ring.
    AlarmService.clientMessenger = null;
    // The saved intent is what AlarmManager would deliver; startCommand(0, 1) passes no flags and
    // start id 1.
    r.service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
    Intent screen = shadowOf(app).getNextStartedActivity();
    assertEquals(AlarmActivityTabHost.class.getName(), screen.getComponent().getClassName());
    // The screen's bind then receives the running service's own binder instead of a new instance.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AlarmService.class),
        r.service.get().onBind(null));
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as Android: only a dying service disconnects
    r.screenController = Robolectric.buildActivity(AlarmActivityTabHost.class, screen).setup();
    r.screen = r.screenController.get();
    // Idling delivers the service connection and anything the service posted.
    ShadowLooper.idleMainLooper();
    return r;
  }

  @Test
  public void playsNotifiesAndOpensTheBoundAlarmScreen() {
    Ringing r = ring(null);
    AlarmService service = r.service.get();
    assertTrue(service.mediaPlayer.isPlaying());
    Notification n = shadowOf(service).getLastForegroundNotification();
    assertNotNull(n);
    // The foreground notification is expected to carry two actions.
    assertEquals(2, n.actions.length);
    assertEquals(View.VISIBLE, r.screen.snoozeButton.getVisibility());
    assertNotNull("the screen registered with the service", AlarmService.clientMessenger);
    assertEquals("Work", r.screen.getSupportActionBar().getTitle());
  }

  @Test
  public void theScreenSurvivesRotationStillBound() {
    Ringing r = ring(null);
    // Cleared before recreation, so the assertion below proves the new activity registered again.
    AlarmService.clientMessenger = null;
    r.screenController.recreate();
    ShadowLooper.idleMainLooper();
    AlarmActivityTabHost rotated = r.screenController.get();
    assertNotNull("registered again", AlarmService.clientMessenger);
    assertEquals(View.VISIBLE, rotated.snoozeButton.getVisibility());
    // Stop on the recreated screen must still reach the service and finish the activity.
    rotated.stopButton.performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(rotated.isFinishing());
  }

  @Test
  public void aFailingStreamIsRetriedThenFallsBackToTheBeep() {
    String radio = "http://radio.example/live.mp3";
    Ringing r = ring(row(), row("tone", radio));
    AlarmService service = r.service.get();
    // Each of the four errors is raised while the stream is still the data source, so the stream
    // is reloaded after the first three errors. After the fourth, the service switches to another
    // source.
    for (int failure = 0; failure < 4; failure++) {
      assertEquals(DataSource.toDataSource(radio), shadowOf(service.mediaPlayer).getDataSource());
      shadowOf(service.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(service.mediaPlayer.isPlaying());
    assertTrue("the beep from the assets", !DataSource.toDataSource(radio).equals(shadowOf(service.mediaPlayer).getDataSource()));
  }
}
