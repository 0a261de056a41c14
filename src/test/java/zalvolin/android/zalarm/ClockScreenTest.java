/*
 * Opens ClockActivity through the launcher with the start-from-list preference off. Checks the
 * next-alarm panel, the dim button, the keep-screen-on flag that follows the power broadcasts, and
 * closing when the user unlocks. openClock is shared with the other clock tests.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {

  @Before
  @After
  public void freshPreferences() {
    AlarmListTest.resetStatics();
  }

  /** Opens the bedside clock the way the launcher does when the user chose to start from the clock. */
  static ClockActivity openClock() {
    // Commits false for "zzzalarmStartFromList" so that LaunchTest.launch returns the clock; the
    // cast below fails otherwise.
    PreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
        .putValueCommit("zzzalarmStartFromList", false, true);
    ClockActivity clock = (ClockActivity) LaunchTest.launch().get();
    ShadowLooper.idleMainLooper();
    return clock;
  }

  @Test
  public void showsTheNextAlarmDimsAndClosesOnUnlock() {
    Calendar in2h = Calendar.getInstance();
    in2h.add(Calendar.HOUR_OF_DAY, 2);
    ContentValues alarm = new ContentValues();
    alarm.put("label", "Work");
    // The alarm time is two hours from now in HH:MM:00 form; at 22:15 the hour wraps and gives
    // "00:15:00".
    alarm.put("date", String.format("%02d:%02d:00", in2h.get(Calendar.HOUR_OF_DAY), in2h.get(Calendar.MINUTE)));
    alarm.put("active", 1);
    alarm.put("id_profile", 0);
    alarm.put("id_repetition", 0);
    RuntimeEnvironment.getApplication().getContentResolver().insert(AlarmTable.CONTENT_URI, alarm);

    ClockActivity clock = openClock();
    assertEquals(View.VISIBLE, clock.findViewById(R.id.alarmInfoLayout).getVisibility());
    assertTrue(((TextView) clock.findViewById(R.id.nextAlarmInfoText)).getText().toString().startsWith("Work"));
    assertTrue(((TextView) clock.findViewById(R.id.nextAlarmTimeRemainText)).getText().length() > 0);

    clock.findViewById(R.id.clockActivityDimBtn).performClick();
    assertTrue(clock.dimmed);
    // Dimming sets the window brightness to 0.
    assertEquals(0f, clock.getWindow().getAttributes().screenBrightness, 0f);

    // charging keeps the dimmed clock on over the lock screen, unplugging lets it lock
    clock.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
    // Idling delivers the broadcast; only then is the keep-screen-on flag set.
    ShadowLooper.idleMainLooper();
    assertTrue((clock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    clock.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
    ShadowLooper.idleMainLooper();
    assertEquals(0, clock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // ACTION_USER_PRESENT, sent when the device is unlocked, finishes the clock.
    clock.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    ShadowLooper.idleMainLooper();
    assertTrue(clock.isFinishing());
  }

  @Test
  public void aTouchUndims() {
    ClockActivity clock = openClock();
    // With no alarm inserted, the next-alarm panel is INVISIBLE.
    assertEquals(View.INVISIBLE, clock.findViewById(R.id.alarmInfoLayout).getVisibility());
    clock.findViewById(R.id.clockActivityDimBtn).performClick();
    clock.onUserInteraction();
    assertFalse(clock.dimmed);
    // -1 is WindowManager's BRIGHTNESS_OVERRIDE_NONE, which hands brightness back to the system.
    assertEquals(-1f, clock.getWindow().getAttributes().screenBrightness, 0f);
  }
}
