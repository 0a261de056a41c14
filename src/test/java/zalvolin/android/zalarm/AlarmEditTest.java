/*
 * Runs an end-to-end check of creating an alarm under Robolectric: opens the list through
 * AlarmListTest's helpers, taps add, and starts the editor with the captured intent. It picks a
 * minute in the time picker, toggles and cancels the repeat dialog, and saves through the menu. It
 * then checks that the provider holds one active row with no repeat and that AlarmManager holds a
 * service intent aimed at AlarmService. Singleton statics are reset before the test.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.model.AlarmTable;

@RunWith(RobolectricTestRunner.class)
public class AlarmEditTest {

  @Before
  public void fresh() {
    AlarmListTest.resetStatics();
  }

  /**
   * Depth-first search returning the first TimePicker under v, or null when the tree has none.
   */
  static TimePicker findPicker(View v) {
    if (v instanceof TimePicker) return (TimePicker) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TimePicker found = findPicker(((ViewGroup) v).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void plusButtonPickTimeAndSaveStoresAndSchedulesTheAlarm() {
    // 24-hour format makes the label's hour match the picker's hour padded with %02d, so 9 becomes
    // "09".
    org.robolectric.shadows.ShadowSettings.set24HourTimeFormat(true);
    AlarmListTest.openList();
    AlarmListTest.tabs.findViewById(R.id.fabAddAlarm).performClick();
    Intent add = shadowOf(AlarmListTest.tabs).getNextStartedActivity();
    ProfileTabHostActivity editor = Robolectric.buildActivity(ProfileTabHostActivity.class, add).setup().get();
    // Runs the editor's posted work so the time picker for the new alarm is already showing.
    ShadowLooper.idleMainLooper();

    // a new alarm opens the time picker at once
    AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    TimePicker time = findPicker(picker.getWindow().getDecorView());
    // Only the minute changes, so the expected text is the current hour plus ":45", for example
    // "09:45".
    String hour = String.format("%02d", time.getCurrentHour());
    time.setCurrentMinute(45);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(hour + ":45", ((TextView) editor.findViewById(R.id.alarmTimeValue)).getText().toString());

    // repeat: Monday ticked and unticked, the weekdays row ticked, then Cancel
    editor.findViewById(R.id.alarmRepetitionLayout).performClick();
    android.support.v7.app.AlertDialog repeat = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    // Position 0 clicked twice ends unticked; position 7 is ticked, but Cancel discards it, so
    // id_repetition stays 0.
    repeat.getListView().performItemClick(null, 0, 0);
    repeat.getListView().performItemClick(null, 0, 0);
    repeat.getListView().performItemClick(null, 7, 7);
    repeat.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();

    // clickMenuItem takes a menu item id, here 6.
    shadowOf(editor).clickMenuItem(6); // save
    ShadowLooper.idleMainLooper();
    assertTrue(editor.isFinishing());
    Cursor c = AlarmListTest.app().getContentResolver().query(AlarmTable.CONTENT_URI, AlarmTable.ALL_COLUMNS, null, null, null);
    assertEquals(1, c.getCount());
    c.moveToFirst();
    // Compares only the first five characters, so a stored "09:45:0" matches "09:45".
    assertEquals(hour + ":45", c.getString(c.getColumnIndex("date")).substring(0, 5));
    assertEquals(1, c.getInt(c.getColumnIndex("active")));
    assertEquals("no repeat days", 0, c.getInt(c.getColumnIndex("id_repetition")));
    c.close();
    AlarmManager am = (AlarmManager) AlarmListTest.app().getSystemService(Context.ALARM_SERVICE);
    // Passes if any scheduled alarm's PendingIntent starts a service whose component class is
    // AlarmService.
    assertTrue(shadowOf(am).getScheduledAlarms().stream()
        .anyMatch(a -> a.operation != null && shadowOf(a.operation).isServiceIntent()
            && AlarmService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
  }
}
