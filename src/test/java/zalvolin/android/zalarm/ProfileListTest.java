/*
 * Tests the profiles tab of the main screen and holds helpers that other test classes reuse.
 * insertProfile() adds a row through the provider and returns its id, count() counts rows matching
 * a where clause, openProfiles() turns lite mode off and returns the laid-out list, and confirm()
 * presses OK on the latest dialog. The test links an alarm to a profile, copies the profile, then
 * deletes the original.
 */
package zalvolin.android.zalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalvolin.android.zalarm.fragments.ProfileListFragment;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {

  @Before
  public void fresh() {
    AlarmListTest.resetStatics();
  }

  static int insertProfile(String label) {
    ContentValues p = new ContentValues();
    p.put("label", label);
    // The id is parsed from the last path segment of the URI that insert returns.
    return Integer.parseInt(AlarmListTest.app().getContentResolver().insert(ProfileContract.CONTENT_URI, p).getLastPathSegment());
  }

  static int count(Uri uri, String where) {
    // The where clause is raw SQL with no arguments, so callers quote values themselves, e.g.
    // label = 'Morning'.
    Cursor c = AlarmListTest.app().getContentResolver().query(uri, null, where, null, null);
    int n = c.getCount();
    c.close();
    return n;
  }

  /** Opens the main screen with profiles shown (lite mode off) and returns the profile list. */
  static ListView openProfiles() {
    // Committed before openList so the tab host reads it while building its tabs.
    PreferencesHelper.getInstance(AlarmListTest.app()).putValueCommit("zzzalarmliteversion", false, true);
    AlarmListTest.openList();
    assertEquals("alarms, profiles, settings", 3, AlarmListTest.tabs.getSupportActionBar().getTabCount());
    for (Fragment f : AlarmListTest.tabs.getSupportFragmentManager().getFragments()) {
      if (f instanceof ProfileListFragment) {
        ListView list = ((ProfileListFragment) f).getListView();
        // The list is laid out so that getChildAt returns row views.
        AlarmListTest.layout(list);
        return list;
      }
    }
    throw new AssertionError("no profile list");
  }

  static void confirm() {
    // The first idle lets the dialog appear after the click; the second delivers the button's
    // action.
    ShadowLooper.idleMainLooper();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void profilesTabListsDuplicatesAndDeletes() {
    int pid = insertProfile("Morning");
    int alarm = AlarmListTest.insertAlarm("Work", "07:30:0");
    ContentValues link = new ContentValues();
    link.put("id_profile", pid);
    AlarmListTest.app().getContentResolver().update(Uri.withAppendedPath(AlarmTable.CONTENT_URI, "" + alarm), link, null, null);

    ListView list = openProfiles();
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("Morning", ((TextView) list.getChildAt(0).findViewById(R.id.labelProfile)).getText().toString());

    list.getChildAt(0).findViewById(R.id.copyProfile).performClick();
    confirm();
    assertEquals(2, count(ProfileContract.CONTENT_URI, "label = 'Morning'"));
    Intent copy = shadowOf(AlarmListTest.tabs).getNextStartedActivity();
    assertEquals(ProfileTabHostActivity.class.getName(), copy.getComponent().getClassName());
    // The copy is the next profile inserted, so in a fresh table its id is one more than the
    // original's.
    assertEquals(pid + 1, copy.getIntExtra("profiles_id", -1));

    // Laid out again because the copy changed the rows, and the earlier child views may no longer
    // match them.
    AlarmListTest.layout(list);
    list.getChildAt(0).findViewById(R.id.deleteProfile).performClick();
    confirm();
    // Deletion reaches the list asynchronously, so the test polls until the adapter shows a single
    // row.
    AlarmListTest.waitUntil(() -> list.getAdapter().getCount() == 1);
    // The deleted id is checked in the table itself, not only in the list.
    assertEquals(0, count(ProfileContract.CONTENT_URI, "_id = " + pid));
    assertEquals("its alarm falls back to no profile", 1, count(AlarmTable.CONTENT_URI, "id_profile = 0"));
    assertEquals(1, list.getAdapter().getCount());
  }
}
