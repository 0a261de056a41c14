/*
 * Sends the system set-alarm intent to TabHostActivity and checks through the alarm provider that
 * a row is written only once both hour and minutes are given. It also checks the stored fields of
 * that row and that AlarmService has a scheduled start.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;
import android.provider.AlarmClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalvolin.android.zalarm.model.AlarmTable;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetAlarmIntentTest {

  @Before
  public void fresh() {
    AlarmListTest.resetStatics();
  }

  /**
   * Reads every alarm row; each caller closes the cursor it gets.
   */
  static Cursor alarms() {
    return AlarmListTest.app().getContentResolver().query(AlarmTable.CONTENT_URI, AlarmTable.ALL_COLUMNS, null, null, null);
  }

  @Test
  public void setAlarmFromAnotherAppInsertsAndSchedulesOnlyWithHourAndMinutes() {
    // the manifest routes the system action to the tab host
    Intent set = new Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, 7);
    // With only EXTRA_HOUR set, the activity is set up but no row may appear.
    Robolectric.buildActivity(TabHostActivity.class, set).setup();
    Cursor c = alarms();
    assertEquals("no minutes, no alarm", 0, c.getCount());
    c.close();

    set.putExtra(AlarmClock.EXTRA_MINUTES, 5);
    // Checks that the package manager resolves the full intent to an activity.
    assertNotNull(AlarmListTest.app().getPackageManager().resolveActivity(set, 0));
    Robolectric.buildActivity(TabHostActivity.class, set).setup();
    c = alarms();
    assertEquals(1, c.getCount());
    c.moveToFirst();
    // Hour 7 and minute 5 are stored as "07:05:0", with the row active and a snooze of 300.
    assertEquals("07:05:0", c.getString(c.getColumnIndex("date")));
    assertEquals(1, c.getInt(c.getColumnIndex("active")));
    assertEquals(300, c.getInt(c.getColumnIndex("snooze")));
    c.close();
    assertNotNull(AlarmScheduleTest.find(AlarmService.class, "zalvolin.android.zalarm.action.START"));
  }
}
