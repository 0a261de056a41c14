/*
 * Runs Robolectric tests for the alarm list and also provides helpers that other tests reuse. The
 * helpers clear singleton statics by reflection, insert alarms and read rows through the content
 * provider, launch the list, and wait on the main looper for background loaders. One test checks
 * that a row shows its label and time, that a tap opens the editor for that id, and that the
 * switch deactivates and unschedules the alarm. The other checks that confirming the delete dialog
 * removes the row.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

  /** PreferencesHelper and AlarmManagerHelper are process-wide singletons; every test has a new application. */
  static void resetStatics() {
    try {
      // Clears each named static of PreferencesHolder, then ServiceHolder's serviceHelper; a
      // missing class fails the test as an AssertionError.
      for (String name : new String[]{"instance", "preferences", "editor"}) {
        ReflectionHelpers.setStaticField(Class.forName("zalvolin.android.zalarm.utils.PreferencesHolder"), name, null);
      }
      ReflectionHelpers.setStaticField(Class.forName("zalvolin.android.zalarm.utils.ServiceHolder"), "serviceHelper", null);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  @Before
  public void fresh() {
    resetStatics();
  }

  static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Inserts an active alarm through the provider, as the editor does, and returns its id. */
  static int insertAlarm(String label, String date) {
    // Minimal active alarm with profile 0 and no repeat.
    ContentValues alarm = new ContentValues();
    alarm.put("label", label);
    alarm.put("date", date);
    alarm.put("active", 1);
    alarm.put("snooze", 300);
    alarm.put("volume", 3);
    alarm.put("vibration", 0);
    alarm.put("id_profile", 0);
    alarm.put("id_repetition", 0);
    // The new id is the last segment of the returned URI, so ".../4" gives 4; a null URI would
    // throw here.
    return Integer.parseInt(app().getContentResolver().insert(AlarmTable.CONTENT_URI, alarm).getLastPathSegment());
  }

  static Cursor row(int id) {
    // Asserts only that the cursor is non-null; callers check its row count.
    Cursor c = app().getContentResolver().query(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + id), AlarmTable.ALL_COLUMNS, null, null, null);
    assertNotNull(c);
    return c;
  }

  static TabHostActivity tabs;

  /**
   * The list loaders and the image loader work on background threads: wait (bounded) for their
   * result on the main looper, moving the clock on so that their delayed messages come due.
   */
  static void waitUntil(java.util.function.BooleanSupplier done) {
    // At most 300 rounds, each moving the looper clock 10 ms and sleeping 10 ms of real time,
    // about three seconds in all; it returns even if done never holds.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // A final idle runs whatever became due in the last round.
    ShadowLooper.idleMainLooper();
  }

  static void layout(ListView list) {
    // The list is measured and laid out at an exact 1080 by 1920 only after the adapter has a
    // cursor, so getChildAt returns real row views.
    waitUntil(() -> ((android.support.v4.widget.CursorAdapter) list.getAdapter()).getCursor() != null);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
  }

  static ListView openList() {
    // The eula preference is committed before launch.
    PreferencesHelper.getInstance(app()).putValueCommit("eula", true, true);
    tabs = (TabHostActivity) LaunchTest.launch().get();
    ShadowLooper.idleMainLooper();
    ListView list = (ListView) tabs.findViewById(android.R.id.list);
    layout(list);
    return list;
  }

  @Test
  public void listShowsProviderRowsAndTheSwitchTurnsTheAlarmOff() {
    int id = insertAlarm("Work", "07:30:0");
    AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    // Inserting through the provider already schedules an alarm before any screen is open.
    assertNotNull(shadowOf(am).peekNextScheduledAlarm());

    ListView list = openList();
    assertEquals(1, list.getAdapter().getCount());
    View item = list.getChildAt(0);
    assertEquals("Work", ((TextView) item.findViewById(R.id.labelAlarm)).getText().toString());
    // The stored "07:30:0" is shown as "07:30".
    assertEquals("07:30", ((TextView) item.findViewById(R.id.dateAlarm)).getText().toString());
    SwitchCompat sw = (SwitchCompat) item.findViewById(R.id.switchAlarm);
    assertTrue(sw.isChecked());

    // a row tap opens the editor on that alarm
    list.performItemClick(item, 0, id);
    android.content.Intent edit = shadowOf(tabs).getNextStartedActivity();
    assertEquals(ProfileTabHostActivity.class.getName(), edit.getComponent().getClassName());
    // The editor intent carries the row's id as the "_id" extra.
    assertEquals(id, edit.getIntExtra("_id", -1));

    // One click turns the checked switch off, which should set active to 0 and remove the START
    // service intent.
    sw.performClick();
    ShadowLooper.idleMainLooper();
    Cursor c = row(id);
    assertTrue(c.moveToFirst());
    assertEquals(0, c.getInt(c.getColumnIndex("active")));
    c.close();
    assertEquals(null, AlarmScheduleTest.find(AlarmService.class, "zalvolin.android.zalarm.action.START"));
  }

  @Test
  public void deleteButtonAsksThenRemovesTheRow() {
    int id = insertAlarm("Gym", "06:00:0");
    ListView list = openList();
    // Clicks the delete button of the first and only row, then confirms with the dialog's positive
    // button.
    list.getChildAt(0).findViewById(R.id.deleteAlarm).performClick();
    ShadowLooper.idleMainLooper();
    AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The loader reloads in the background, so the test waits for an empty adapter before checking
    // the provider.
    waitUntil(() -> list.getAdapter().getCount() == 0);
    Cursor c = row(id);
    assertEquals(0, c.getCount());
    c.close();
    assertEquals(0, list.getAdapter().getCount());
    assertEquals(null, AlarmScheduleTest.find(AlarmService.class, "zalvolin.android.zalarm.action.START"));
  }
}
