/*
 * Tests the profile editor's pre-wake tab and its effect on scheduling. alarmWithProfile() saves a
 * profile and an active alarm two hours ahead, ringsAt() reads from the alarm manager when
 * AlarmService is due, and openPreWakeTab() returns whichever fragment the tab shows. With the
 * plugin package installed, the tab is PresvegliaProfileFragment and the chosen minutes move the
 * wakeup earlier. Without it, the tab is PluginPayFragment and the wakeup stays at the alarm time.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zalvolin.android.zalarm.fragments.PluginPayFragment;
import zalvolin.android.zalarm.fragments.PresvegliaProfileFragment;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.ui.numberpicker.NumberPicker;

@RunWith(RobolectricTestRunner.class)
public class PreWakeTest {

  static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Id of the profile inserted by alarmWithProfile(); openPreWakeTab() opens this profile.
   */
  int profile;
  /**
   * The alarm time in milliseconds, always on a whole minute.
   */
  long alarmAt;
  /**
   * The editor opened by openPreWakeTab(); the test uses it to save and to check that it finishes.
   */
  ProfileTabHostActivity editor;

  /** Preferences and the scheduler keep the first test's context in statics: drop them. */
  @Before
  @After
  public void resetStatics() {
    AlarmListTest.resetStatics();
  }

  /** A profile and an active alarm in two hours that uses it, saved through the provider. */
  void alarmWithProfile() {
    ContentResolver cr = app().getContentResolver();
    ContentValues p = new ContentValues();
    p.put("label", "Early");
    profile = Integer.parseInt(cr.insert(ProfileContract.CONTENT_URI, p).getLastPathSegment());
    Calendar t = Calendar.getInstance();
    t.add(Calendar.HOUR_OF_DAY, 2);
    // Seconds and milliseconds are zeroed so alarmAt falls on the same minute as the stored date,
    // e.g. 09:14:37 now gives 11:14:00.000. After 22:00 the hour wraps and Calendar moves to the
    // next day.
    t.set(Calendar.SECOND, 0);
    t.set(Calendar.MILLISECOND, 0);
    alarmAt = t.getTimeInMillis();
    ContentValues a = new ContentValues();
    a.put("label", "Work");
    // Hour and minute are written without zero padding, as in "11:14:0".
    a.put("date", t.get(Calendar.HOUR_OF_DAY) + ":" + t.get(Calendar.MINUTE) + ":0");
    a.put("active", 1);
    a.put("snooze", 300);
    a.put("volume", 3);
    a.put("vibration", 0);
    a.put("id_profile", profile);
    a.put("id_repetition", 0);
    cr.insert(AlarmTable.CONTENT_URI, a);
  }

  /** When the alarm screen's service is due. */
  static long ringsAt() {
    AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    for (ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
      Intent i = shadowOf(s.operation).getSavedIntent();
      // Adding 1000 ms means the test expects the service trigger one second before the alarm
      // minute, so the result equals alarmAt.
      if (i.getComponent().getClassName().equals(AlarmService.class.getName())) return s.getTriggerAtMs() + 1000;
    }
    throw new AssertionError("no alarm");
  }

  /** Opens the profile in the editor, as the profile list does, on the pre-wake tab. */
  Fragment openPreWakeTab() {
    Intent open = new Intent(app(), ProfileTabHostActivity.class)
        .putExtra("_id", -1).putExtra("profiles_id", profile);
    editor = Robolectric.buildActivity(ProfileTabHostActivity.class, open).setup().get();
    ShadowLooper.idleMainLooper();
    ((TabHost) editor.findViewById(R.id.tabhost)).setCurrentTabByTag(editor.getString(R.string.presveglia));
    ShadowLooper.idleMainLooper();
    for (Fragment f : editor.getSupportFragmentManager().getFragments())
      if ((f instanceof PresvegliaProfileFragment || f instanceof PluginPayFragment) && f.isResumed()) return f;
    throw new AssertionError("no pre-wake tab");
  }

  /** Turns the number dialog's wheel with the arrow keys until it reads the value; each notch moves one. */
  static void turnTo(AlertDialog dialog, int value) {
    NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.num_picker);
    android.widget.NumberPicker wheel = (android.widget.NumberPicker) picker.getChildAt(0);
    ShadowLooper.idleMainLooper(); // laid out
    while (picker.getValue() != value) {
      // Each pass moves one notch toward the target: the down arrow raises the value and the up
      // arrow lowers it.
      int from = picker.getValue(), step = from < value ? 1 : -1;
      int key = step > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
      wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
      wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
      // Thirty 16 ms frames give about 480 ms. computeScroll is called by hand each frame because
      // nothing draws, so the wheel's scroller only advances here.
      for (int frame = 0; frame < 30; frame++) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        wheel.computeScroll();
      }
      // A notch must change the value by exactly one, and the wheel's displayed string at its own
      // index must match the picker's value, e.g. "-45".
      assertEquals(from + step, picker.getValue());
      assertEquals("" + picker.getValue(), wheel.getDisplayedValues()[wheel.getValue()]);
    }
  }

  @Test
  public void withThePluginTheSwitchMovesTheAlarmEarlier() {
    PackageInfo plugin = new PackageInfo();
    plugin.packageName = app().getString(R.string.pkgPluginPrealarm);
    // Installing a package under the plugin's name is what makes the tab offer the setting.
    shadowOf(app().getPackageManager()).installPackage(plugin);
    alarmWithProfile();
    // Before pre-wake is switched on, the wakeup is at the alarm time.
    assertEquals(alarmAt, ringsAt());

    Fragment tab = openPreWakeTab();
    assertTrue(tab instanceof PresvegliaProfileFragment);
    tab.getView().findViewById(R.id.PresvegliaSwitch).performClick();
    tab.getView().findViewById(R.id.PresvegliaTempoLayout).performClick(); // minutes: -60..-10
    AlertDialog minutes = (AlertDialog) ShadowDialog.getLatestDialog();
    turnTo(minutes, -60); // to the end of the range and back, a notch at a time
    turnTo(minutes, -45);
    minutes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    // Menu item 6 saves the profile and closes the editor.
    shadowOf(editor).clickMenuItem(6);
    ShadowLooper.idleMainLooper();
    assertTrue(editor.isFinishing());
    // For an alarm at 11:14, the wakeup moves to 10:29, which is 2,700,000 ms earlier.
    assertEquals("45 minutes before", alarmAt - 45 * 60000, ringsAt());
  }

  @Test
  public void withoutThePluginTheTabSellsItAndTheAlarmStays() {
    alarmWithProfile();
    Fragment tab = openPreWakeTab();
    assertTrue(tab instanceof PluginPayFragment);
    // No store activity resolves in the test, so the button only shows the not-found toast.
    tab.getView().findViewById(R.id.buttonGoMarket).performClick();
    assertEquals(app().getString(R.string.storenontrovato), ShadowToast.getTextOfLatestToast());

    // a profile that has pre-wake on (plugin since removed) is scheduled at the alarm time
    ContentValues on = new ContentValues();
    on.put("presveglia_enabled", 1);
    on.put("presveglia_tempo", -30);
    on.put("rischedula", true);
    app().getContentResolver()
        .update(Uri.withAppendedPath(ProfileContract.CONTENT_URI, "" + profile), on, null, null);
    // The plugin is not installed, so the stored -30 minutes must not move the wakeup.
    assertEquals(alarmAt, ringsAt());
  }
}
